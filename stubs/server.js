// Stand-in for the app's backend servers (API, chat and students roots), for running the app on
// this machine: node stubs/server.js [port] (default 8080; or PORT). No npm packages. Data lives
// in memory, seeded from stubs/data.json, and every answer is computed from the request and that
// data. Point the app here with the system property ede.server.url=http://localhost:8080.
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');

const db = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));
const routes = [];

/** Registers a handler for a method and a path such as /v1/orgs/:orgCode/settings. */
function route(method, pattern, handler) {
  const names = [];
  const regex = new RegExp('^' + pattern.replace(/:(\w+)/g, (_, name) => {
    names.push(name);
    return '([^/]+)';
  }) + '$');
  routes.push({ method, regex, names, handler });
}

/** The user whose access token the request carries, or null. */
function userOf(req) {
  const token = req.headers['x-access-token'];
  return db.users.find(u => u.token === token) || null;
}

const lastIds = {};

/** A new id for the collection db[name]: one above any it has held, so a deleted record's id is never reused. */
function nextId(name, key) {
  if (!(name in lastIds)) lastIds[name] = db[name].reduce((max, item) => Math.max(max, item[key]), 0);
  return ++lastIds[name];
}

// ---- org settings (splash)
route('GET', '/v1/orgs/:orgCode/settings', (req, params) => {
  const org = db.orgs.find(o => o.orgCode === params.orgCode);
  if (!org) return [404, { message: 'Unknown org ' + params.orgCode }];
  return [200, { data: org.settings }];
});

// ---- notifications

// A notification record in db.notifications (other routes that create notifications push the same
// shape): { id, senderId, recipientIds: [userId], type (the heading a row shows), message,
// imageUrl, iconUrl, deeplink (DeeplinkModel JSON text or null), notificationDate (ISO time in
// GMT; a time still ahead means scheduled), readBy: [userId] }. Tabs, per user: RECEIVED = sent
// to me and due; SENT = sent by me and due; SCHEDULED = sent by me and not yet due.
function notificationTab(n, user, now) {
  const due = Date.parse(n.notificationDate) <= now;
  if (n.senderId === user.id) return due ? 'SENT' : 'SCHEDULED';
  return due && n.recipientIds.includes(user.id) ? 'RECEIVED' : null;
}

function notificationsOf(user, tab) {
  const now = Date.now();
  return db.notifications.filter(n => notificationTab(n, user, now) === tab)
    .sort((a, b) => Date.parse(b.notificationDate) - Date.parse(a.notificationDate));
}

function unreadOf(user) {
  return notificationsOf(user, 'RECEIVED').filter(n => !n.readBy.includes(user.id));
}

route('GET', '/v1/notifications', (req, params, query) => {
  const user = userOf(req);
  if (!user) return [401, { message: 'Log in first' }];
  const tab = String(query.type || '').toUpperCase();
  if (!['RECEIVED', 'SENT', 'SCHEDULED'].includes(tab)) return [406, { message: 'Unknown type ' + query.type }];
  const limit = Number(query.limit) || 20;
  const offset = Number(query.offset) || 0;
  const page = notificationsOf(user, tab).slice(offset, offset + limit).map(n => ({
    id: n.id, type: n.type, message: n.message, imageUrl: n.imageUrl, iconUrl: n.iconUrl,
    deeplink: n.deeplink, notificationDate: n.notificationDate,
    isRead: tab !== 'RECEIVED' || n.readBy.includes(user.id) ? 1 : 0,
  }));
  return [200, { data: { notifications: page, unreadCount: unreadOf(user).length,
    scheduledCount: notificationsOf(user, 'SCHEDULED').length } }];
});

// Marking what is already read is not acceptable (406).
route('POST', '/v1/notifications/read', req => {
  const user = userOf(req);
  if (!user) return [401, { message: 'Log in first' }];
  const unread = unreadOf(user);
  if (!unread.length) return [406, { message: 'Nothing unread' }];
  unread.forEach(n => n.readBy.push(user.id));
  return [200, { message: unread.length + ' marked read' }];
});

route('POST', '/v1/notifications/:id/read', (req, params) => {
  const user = userOf(req);
  if (!user) return [401, { message: 'Log in first' }];
  const n = notificationsOf(user, 'RECEIVED').find(x => x.id === Number(params.id));
  if (!n) return [404, { message: 'No notification ' + params.id }];
  if (n.readBy.includes(user.id)) return [406, { message: 'Already read' }];
  n.readBy.push(user.id);
  return [200, { message: 'Marked read' }];
});

// Only the sender deletes a notification; it is gone for everyone.
route('DELETE', '/v1/notifications/:id', (req, params) => {
  const user = userOf(req);
  if (!user) return [401, { message: 'Log in first' }];
  const index = db.notifications.findIndex(x => x.id === Number(params.id));
  if (index < 0) return [404, { message: 'No notification ' + params.id }];
  if (db.notifications[index].senderId !== user.id) return [403, { message: 'Not your notification' }];
  db.notifications.splice(index, 1);
  return [200, { message: 'Deleted' }];
});

// ---- create notification, recipients, landing

// Recipients a tutor can notify. Values name them across kinds: B<batch id>, C<course id> and
// A<user type> (the app downloads of that type, or A0 for all of them).
function appDownloadGroups() {
  return [{ value: 'A0', name: 'All app downloads', userIds: db.users.map(u => u.id) }]
    .concat(db.appDownloadGroups.map(g => ({ value: 'A' + g.userType, name: g.name,
      userIds: db.users.filter(u => u.type === g.userType).map(u => u.id) })));
}

function recipientsOf(type) {
  const kinds = {
    batch: ['batches', db.recipientBatches.map(b => ({ value: 'B' + b.id, name: b.name, userIds: b.userIds }))],
    course: ['courses', db.recipientCourses.map(c => ({ value: 'C' + c.id, name: c.name, userIds: c.userIds }))],
    app: ['appDownloads', appDownloadGroups()],
  };
  return Object.keys(kinds).filter(k => !type || k === type).map(k => kinds[k]);
}

route('GET', '/v1/notifications/recipients', (req, params, query) => {
  const user = userOf(req);
  if (!user) return [401, { message: 'Log in first' }];
  if (query.type && !['batch', 'course', 'app'].includes(query.type)) return [406, { message: 'Unknown type ' + query.type }];
  const answer = {};
  recipientsOf(query.type).forEach(([key, list]) => {
    answer[key] = list.map(r => ({ value: r.value, name: r.name, type: key === 'appDownloads' ? 'radio' : 'checkbox' }));
  });
  return [200, answer];
});

// Screens a notification can open; a screen's parameter lists name the data they come from.
route('GET', '/v1/notifications/landing-screens', req => {
  if (!userOf(req)) return [401, { message: 'Log in first' }];
  const params = key => key ? db[key].map(x => ({ id: x.id, name: x.name })) : null;
  return [200, { data: db.landingScreens.map(s => ({ screen: s.screen, name: s.name,
    primaryParams: params(s.primaryParams), secondaryParams: params(s.secondaryParams) })) }];
});

// Images sent with created notifications ("data:<type>;base64,..."), served from
// /v1/notifications/images/:n.
const notificationImages = [];
route('GET', '/v1/notifications/images/:n', (req, params) => {
  const image = notificationImages[Number(params.n)];
  return image ? [200, image.bytes] : [404, { message: 'No image' }];
});

// Creates a notification of the tutor: { title, message (200 characters at most), sendToAll,
// recipients: [value], sms, deeplink (DeeplinkModel JSON text), scheduledAt (ISO time in GMT,
// ahead of now; absent to send now), image (data URL) }. It is then in SENT, or in SCHEDULED
// until its time.
route('POST', '/v1/notifications', (req, params, query, body) => {
  const user = userOf(req);
  if (!user) return [401, { message: 'Log in first' }];
  if (user.type !== 3) return [403, { message: 'Only tutors send notifications' }];
  const message = String(body.message || '').trim();
  if (!message || message.length > 200) return [400, { message: 'A message of 1 to 200 characters is needed' }];
  const all = [].concat(...recipientsOf(null).map(([, list]) => list));
  const chosen = body.sendToAll ? db.users.filter(u => u.id !== user.id).map(u => u.id)
    : [].concat(...(body.recipients || []).map(v => (all.find(r => r.value === v) || { userIds: [] }).userIds));
  const recipientIds = [...new Set(chosen)].filter(id => id !== user.id);
  if (!recipientIds.length) return [400, { message: 'Choose at least one recipient' }];
  const now = Date.now();
  const date = body.scheduledAt ? Date.parse(body.scheduledAt) : now;
  if (isNaN(date) || date < now) return [400, { message: 'The schedule time has passed' }];
  let imageUrl = null;
  const image = body.image && String(body.image).match(/^data:([\w/+.-]+);base64,(.*)$/);
  if (image) {
    notificationImages.push({ type: image[1], bytes: Buffer.from(image[2], 'base64') });
    imageUrl = 'http://' + req.headers.host + '/v1/notifications/images/' + (notificationImages.length - 1);
  }
  const id = nextId('notifications', 'id');
  db.notifications.push({ id, senderId: user.id, recipientIds, type: String(body.title || '').trim() || 'Announcement',
    message, imageUrl, iconUrl: null, deeplink: body.deeplink || null, notificationDate: new Date(date).toISOString(),
    readBy: [] });
  return [200, { message: body.scheduledAt ? 'Scheduled' : 'Sent', data: { id } }];
});

// ---- chat window
// Conversations (db.conversations) hold their participants, admins and per-user state (muted,
// cleared up to, read up to); messages (db.messages) point at their conversation. Uploaded files
// are kept in memory and served back under /v1/attachments/upload/.
const CHAT_PAGE = 20;
const files = [];

function chatOf(req, id) {
  const user = userOf(req);
  const conv = db.conversations.find(c => c.conversationId === Number(id));
  if (!user) return { error: [401, { message: 'Not logged in' }] };
  if (!conv || !conv.participants.includes(user.id)) return { error: [404, { message: 'No conversation ' + id }] };
  return { user, conv, admin: (conv.admins || []).includes(user.id) };
}

function visibleMessages(conv, user) {
  const cleared = (conv.clearedUpTo || {})[user.id] || 0;
  return db.messages.filter(m => m.conversationId === conv.conversationId && m.messageId > cleared);
}

function messageV2(m) {
  const sender = db.users.find(u => u.id === m.userId) || {};
  return {
    messageId: m.messageId, conversationId: m.conversationId, userId: m.userId, userName: sender.name,
    userImageUrl: sender.imageUrl, messageText: m.messageText, messageType: m.messageType,
    messageAttachmentUrl: m.attachmentUrl, messageAttachmentType: m.attachmentType, messageTime: m.createdAt
  };
}

/** The conversation as the given user sees it. */
function conversationFor(conv, user) {
  const other = db.users.find(u => u.id !== user.id && conv.participants.includes(u.id)) || {};
  const messages = visibleMessages(conv, user);
  const last = messages[messages.length - 1];
  const admin = (conv.admins || []).includes(user.id) && conv.conversationType !== 1 ? 1 : 0;
  const readUpTo = (conv.readUpTo || {})[user.id] || 0;
  const sender = last && db.users.find(u => u.id === last.userId);
  return {
    conversationId: conv.conversationId, conversationType: conv.conversationType,
    conversationName: conv.conversationName || other.name || null,
    conversationImage: conv.conversationImage || other.imageUrl || null,
    permissions: { isMute: (conv.mutedBy || []).includes(user.id) ? 1 : 0, canDeleteMembers: admin, canTurnOffReply: admin },
    lastMessageDetails: last ? {
      lastMessageText: last.messageText || 'Attachment', lastMessageTime: last.createdAt,
      lastMessagePreText: last.userId === user.id ? 'You:' : (conv.conversationType === 1 ? null : sender.name + ':')
    } : null,
    unreadMessageCount: messages.filter(m => m.userId !== user.id && m.messageId > readUpTo).length,
    isOnline: 0, replyStatus: conv.replyStatus
  };
}

function addMessage(conv, user, text, url) {
  const m = {
    messageId: nextId('messages', 'messageId'), conversationId: conv.conversationId, userId: user.id,
    messageText: text || null, messageType: url ? 2 : 1, attachmentUrl: url || null,
    attachmentType: url ? url.substring(url.lastIndexOf('.')) : null, createdAt: new Date().toISOString()
  };
  db.messages.push(m);
  conv.deletedFor = [];
  return m;
}

/** Parts of a multipart/form-data body by field name: { filename, data }. */
function formParts(req, body) {
  const m = /boundary=(?:"([^"]+)"|([^;]+))/.exec(req.headers['content-type'] || '');
  const parts = {};
  if (!m || !Buffer.isBuffer(body)) return parts;
  const boundary = Buffer.from('--' + (m[1] || m[2]));
  for (let start = body.indexOf(boundary), next; start !== -1; start = next) {
    next = body.indexOf(boundary, start + boundary.length);
    if (next === -1) break;
    const part = body.slice(start + boundary.length + 2, next - 2);
    const split = part.indexOf('\r\n\r\n');
    const headers = part.slice(0, split).toString();
    const name = /name="([^"]*)"/.exec(headers);
    const filename = /filename="([^"]*)"/.exec(headers);
    if (name) parts[name[1]] = { filename: filename && filename[1], data: part.slice(split + 4) };
  }
  return parts;
}

route('GET', '/v1/conversations/participant/:participantId', (req, params) => {
  const user = userOf(req);
  if (!user) return [401, { message: 'Not logged in' }];
  const other = Number(params.participantId);
  if (!db.users.some(u => u.id === other)) return [404, { message: 'No user ' + other }];
  const conv = db.conversations.find(c => c.conversationType === 1 && c.participants.includes(user.id)
    && c.participants.includes(other));
  return [200, { conversationDetail: { isExisting: conv ? 1 : 0, conversationId: conv ? conv.conversationId : -1 } }];
});

route('POST', '/v1/conversations', (req, params, query, body) => {
  const user = userOf(req);
  if (!user) return [401, { message: 'Not logged in' }];
  const ids = (body.participantList || []).map(Number);
  if (!ids.length || ids.some(id => !db.users.some(u => u.id === id))) return [400, { message: 'Unknown participants' }];
  const type = body.conversationType || 1;
  let conv = type === 1 && db.conversations.find(c => c.conversationType === 1 && c.participants.includes(user.id)
    && c.participants.includes(ids[0]));
  const existing = !!conv;
  if (!conv) {
    conv = {
      conversationId: nextId('conversations', 'conversationId'), conversationType: type,
      conversationName: body.conversationName || null, participants: [user.id, ...ids.filter(id => id !== user.id)],
      admins: [user.id], replyStatus: 1
    };
    db.conversations.push(conv);
  }
  const details = body.messageDetails || {};
  if (details.message || details.attachmentUrl) addMessage(conv, user, details.message, details.attachmentUrl);
  return [200, { conversationDetail: { isExisting: existing ? 1 : 0, conversationId: conv.conversationId } }];
});

route('GET', '/v1/conversations/:conversationId', (req, params) => {
  const chat = chatOf(req, params.conversationId);
  if (chat.error) return chat.error;
  return [200, { conversationResponse: { conversationList: [conversationFor(chat.conv, chat.user)] } }];
});

route('GET', '/v1/conversations/:conversationId/messages', (req, params, query) => {
  const chat = chatOf(req, params.conversationId);
  if (chat.error) return chat.error;
  const before = query.lastMessageId ? Number(query.lastMessageId) : Infinity;
  const all = visibleMessages(chat.conv, chat.user);
  const page = all.filter(m => m.messageId < before).reverse().slice(0, CHAT_PAGE);
  if (before === Infinity && all.length) {
    chat.conv.readUpTo = Object.assign({}, chat.conv.readUpTo, { [chat.user.id]: all[all.length - 1].messageId });
  }
  return [200, { data: { messages: page.map(messageV2), conversation: conversationFor(chat.conv, chat.user) } }];
});

route('POST', '/v1/conversations/:conversationId/messages', (req, params, query, body) => {
  const chat = chatOf(req, params.conversationId);
  if (chat.error) return chat.error;
  if (chat.conv.replyStatus === 0 && !chat.admin) return [403, { message: 'Replies are turned off' }];
  if (!body.messageText && !body.attachmentUrl) return [400, { message: 'Empty message' }];
  const m = addMessage(chat.conv, chat.user, body.messageText, body.attachmentUrl);
  return [200, { deliveredMessage: {
    messageId: m.messageId, messageType: m.messageType, message: m.messageText,
    attachmentUrl: m.attachmentUrl, messageCreatedAt: m.createdAt
  } }];
});

route('POST', '/v1/conversations/messages/delete', (req, params, query, body) => {
  const chat = chatOf(req, body.conversationId);
  if (chat.error) return chat.error;
  const ids = (body.messageIdList || []).map(Number);
  const own = db.messages.filter(m => ids.includes(m.messageId) && m.conversationId === chat.conv.conversationId
    && m.userId === chat.user.id);
  if (own.length !== ids.length) return [403, { message: 'Only your own messages can be deleted' }];
  db.messages = db.messages.filter(m => !own.includes(m));
  return [200, { message: own.length + ' messages deleted' }];
});

route('POST', '/v1/conversations/update', (req, params, query, body) => {
  const chat = chatOf(req, body.conversationId);
  if (chat.error) return chat.error;
  const { conv, user } = chat;
  const setFor = (key, value) => { conv[key] = Object.assign({}, conv[key], { [user.id]: value }); };
  if (body.clearConversation === 1 || body.deleteConversation === 1) {
    setFor('clearedUpTo', db.messages.filter(m => m.conversationId === conv.conversationId)
      .reduce((max, m) => Math.max(max, m.messageId), 0));
    if (body.deleteConversation === 1) conv.deletedFor = [...(conv.deletedFor || []), user.id];
  } else if (body.messageId !== undefined) {
    setFor('readUpTo', Number(body.messageId));
  } else if (body.replyStatus === 0 || body.replyStatus === 1) {
    if (!chat.admin || conv.conversationType === 1) return [403, { message: 'Only admins change replies' }];
    conv.replyStatus = body.replyStatus;
  } else {
    return [400, { message: 'Nothing to update' }];
  }
  return [200, { message: 'Updated' }];
});

route('POST', '/v1/conversations/permissions', (req, params, query, body) => {
  const chat = chatOf(req, body.conversationId);
  if (chat.error) return chat.error;
  const others = (chat.conv.mutedBy || []).filter(id => id !== chat.user.id);
  chat.conv.mutedBy = body.isMute === 1 ? [...others, chat.user.id] : others;
  return [200, { message: body.isMute === 1 ? 'Muted' : 'Unmuted' }];
});

route('POST', '/v1/attachments', (req, params, query, body) => {
  const parts = formParts(req, body);
  const preset = parts.upload_preset && parts.upload_preset.data.toString();
  if (!(db.uploadPresets || []).includes(preset)) return [400, { message: 'Unknown upload preset' }];
  if (!parts.file || !parts.file.filename) return [400, { message: 'No file' }];
  const name = parts.file.filename;
  files.push({ name, data: parts.file.data });
  return [200, {
    url: 'http://' + req.headers.host + '/v1/attachments/upload/' + files.length + '/' + encodeURIComponent(name),
    format: name.includes('.') ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : ''
  }];
});

route('GET', '/v1/attachments/upload/:id/:name', (req, params) => {
  const file = files[Number(params.id) - 1];
  if (!file || file.name !== params.name) return [404, { message: 'No file' }];
  return [200, file.data];
});


// ---- chat recipients, groups, broadcast
// Users to pick, groups (conversations of type 2; noReply: the members who may not reply),
// broadcasts (one message into each recipient's one-to-one chat) and the chat's user-type
// filters. Lists are paged by offset and limit: { list, totalCount }.
const ROLES = { 1: 'Student', 2: 'Parent', 3: 'Tutor' };
const pageOf = (list, query) => {
  const offset = Number(query.offset || 0);
  return { list: list.slice(offset, offset + Number(query.limit || 20)), totalCount: list.length };
};
const named = (text, search) => !search || text.toLowerCase().includes(search.toLowerCase());
const oneToOne = (a, b) => db.conversations.find(c => c.conversationType === 1 && c.participants.includes(a)
  && c.participants.includes(b));

/** A user as the pickers show it to me; in a group, with the member's permissions there. */
function chatUser(u, me, group) {
  const chat = u.id !== me.id && oneToOne(me.id, u.id);
  return { userId: u.id, name: u.name, subName: ROLES[u.type] || null, imageUrl: u.imageUrl, userType: u.type,
    conversationId: chat ? chat.conversationId : -1,
    permissions: group ? { isAdmin: group.admins.includes(u.id) ? 1 : 0,
      canReply: (group.noReply || []).includes(u.id) ? 0 : 1 } : null };
}

/** My group, with its admins' rights when adminOnly. */
function groupOf(req, id, adminOnly) {
  const chat = chatOf(req, id);
  if (chat.error) return chat;
  if (chat.conv.conversationType !== 2) return { error: [400, { message: 'Not a group' }] };
  if (adminOnly && !chat.admin) return { error: [403, { message: 'Only admins can change the group' }] };
  return chat;
}

route('GET', '/v1/chat/users', (req, params, query) => {
  const user = userOf(req);
  if (!user) return [401, { message: 'Not logged in' }];
  const group = db.conversations.find(c => c.conversationId === Number(query.groupId));
  const out = new Set([user.id, ...(group ? group.participants : []),
    ...String(query.excludedIds || '').split(',').filter(Boolean).map(Number)]);
  const page = pageOf(db.users.filter(u => !out.has(u.id) && named(u.name, query.search)), query);
  return [200, { list: page.list.map(u => chatUser(u, user)), totalCount: page.totalCount }];
});

route('GET', '/v1/conversations/:conversationId/participants', (req, params, query) => {
  const chat = groupOf(req, params.conversationId);
  if (chat.error) return chat.error;
  const page = pageOf(db.users.filter(u => chat.conv.participants.includes(u.id) && named(u.name, query.search)), query);
  return [200, { list: page.list.map(u => chatUser(u, chat.user, chat.conv)), totalCount: page.totalCount,
    conversation: conversationFor(chat.conv, chat.user) }];
});

route('POST', '/v1/conversations/:conversationId/participants', (req, params, query, body) => {
  const chat = groupOf(req, params.conversationId, true);
  if (chat.error) return chat.error;
  const ids = (body.participantList || []).map(Number);
  if (!ids.length || ids.some(id => !db.users.some(u => u.id === id))) return [400, { message: 'Unknown participants' }];
  const added = ids.filter(id => !chat.conv.participants.includes(id));
  chat.conv.participants.push(...added);
  return [200, { message: added.length + ' member(s) added' }];
});

route('DELETE', '/v1/conversations/:conversationId/participants/:userId', (req, params) => {
  const chat = groupOf(req, params.conversationId, true);
  if (chat.error) return chat.error;
  const id = Number(params.userId);
  if (!chat.conv.participants.includes(id)) return [404, { message: 'Not a member' }];
  chat.conv.participants = chat.conv.participants.filter(p => p !== id);
  chat.conv.admins = chat.conv.admins.filter(p => p !== id);
  return [200, { message: 'Removed from the group' }];
});

route('POST', '/v1/conversations/:conversationId/participants/:userId/reply', (req, params, query, body) => {
  const chat = groupOf(req, params.conversationId, true);
  if (chat.error) return chat.error;
  const id = Number(params.userId);
  if (!chat.conv.participants.includes(id)) return [404, { message: 'Not a member' }];
  if (body.canReply !== 0 && body.canReply !== 1) return [400, { message: 'canReply is 0 or 1' }];
  const others = (chat.conv.noReply || []).filter(p => p !== id);
  chat.conv.noReply = body.canReply === 1 ? others : [...others, id];
  return [200, { message: body.canReply === 1 ? 'Replies turned on' : 'Replies turned off' }];
});

route('POST', '/v1/conversations/:conversationId/name', (req, params, query, body) => {
  const chat = groupOf(req, params.conversationId, true);
  if (chat.error) return chat.error;
  const name = String(body.conversationName || '').trim();
  if (!name) return [400, { message: 'A name is needed' }];
  chat.conv.conversationName = name;
  return [200, { message: 'Group renamed' }];
});

route('POST', '/v1/broadcasts', (req, params, query, body) => {
  const user = userOf(req);
  if (!user) return [401, { message: 'Not logged in' }];
  const ids = (body.participantList || []).map(Number);
  const details = body.messageDetails || {};
  if (!ids.length || ids.some(id => id === user.id || !db.users.some(u => u.id === id))) {
    return [400, { message: 'Unknown recipients' }];
  }
  if (!details.message && !details.attachmentUrl) return [400, { message: 'Empty message' }];
  ids.forEach(id => {
    let conv = oneToOne(user.id, id);
    if (!conv) {
      conv = { conversationId: nextId('conversations', 'conversationId'), conversationType: 1, conversationName: null,
        participants: [user.id, id], admins: [user.id], replyStatus: 1 };
      db.conversations.push(conv);
    }
    addMessage(conv, user, details.message, details.attachmentUrl);
  });
  return [200, { message: 'Sent to ' + ids.length + ' recipient(s)' }];
});

// The user types of the people I chat with, "Students (2)"; selected: a JSON array of chosen ids.
route('GET', '/v1/chat/filters', (req, params, query) => {
  const user = userOf(req);
  if (!user) return [401, { message: 'Not logged in' }];
  let selected;
  try {
    selected = JSON.parse(query.selected || '[]').map(Number);
  } catch (e) {
    return [400, { message: 'selected is a JSON array' }];
  }
  const partners = db.users.filter(u => u.id !== user.id
    && db.conversations.some(c => c.participants.includes(user.id) && c.participants.includes(u.id)));
  const filters = Object.keys(ROLES).map(Number).map(type => ({ id: type, name: ROLES[type] + 's',
    count: partners.filter(u => u.type === type).length }))
    .filter(f => f.count && named(f.name, query.search));
  const page = pageOf(filters, query);
  return [200, { list: page.list.map(f => ({ id: f.id, name: f.name + ' (' + f.count + ')', isSelected: selected.includes(f.id) })),
    totalCount: page.totalCount }];
});

// ---- sign-ups
// db.signups: the tutors' batches (studentIds) and the students; sign-ups are the students who
// signed up in the app, and with newStudents=1 only those in none of the tutor's batches.
const signups = db.signups;
function tutorOf(req) {
  const user = userOf(req);
  return user && user.type === 3 ? user : null;
}
const batchesOf = tutor => signups.batches.filter(b => b.tutorId === tutor.id);
function signUpsOf(tutor, newStudents) {
  const inBatches = new Set(batchesOf(tutor).flatMap(b => b.studentIds));
  return signups.students.filter(s => s.signedUp && !(Number(newStudents) === 1 && inBatches.has(s.id)));
}
// A mobile as the app sends it: country code and number, 12 digits.
const validMobile = mobile => /^[1-9]\d{11}$/.test(String(mobile || ''));
function studentOf(name, mobile) {
  let student = signups.students.find(s => s.mobile === mobile);
  if (!student) {
    student = { id: Math.max(0, ...signups.students.map(s => s.id)) + 1, name, mobile, signedUp: false };
    signups.students.push(student);
  }
  return student;
}
const notTutor = [401, { message: 'Sign in as a tutor' }];

route('GET', '/v1/batches', (req, params, query) => {
  const tutor = tutorOf(req);
  if (!tutor) return notTutor;
  const batches = batchesOf(tutor).filter(b => (!query.batchType || b.type === query.batchType)
    && (query.canManageStudents !== '1' || b.canManageStudents));
  return [200, { data: batches.map(b => ({ batchId: b.batchId, batchCode: b.batchCode, name: b.name })) }];
});

route('GET', '/v1/signups', (req, params, query) => {
  const tutor = tutorOf(req);
  if (!tutor) return notTutor;
  let list = signUpsOf(tutor, query.newStudents);
  if (query.search) {
    const text = query.search.toLowerCase();
    list = list.filter(s => s.name.toLowerCase().includes(text) || s.mobile.includes(text));
  }
  const skip = Number(query.skip || 0);
  const rows = query.limit ? list.slice(skip, skip + Number(query.limit)) : list;
  return [200, { signUps: { totalCount: list.length,
    usersList: rows.map(s => ({ id: s.id, name: s.name, mobile: s.mobile })) } }];
});

route('POST', '/v1/batches/students', (req, params, query, body) => {
  const tutor = tutorOf(req);
  if (!tutor) return notTutor;
  const batches = (body.batchIds || []).map(id => batchesOf(tutor).find(b => b.batchId === id));
  if (!batches.length || batches.includes(undefined)) return [400, { message: 'Unknown batch' }];
  const pool = signUpsOf(tutor, body.newStudents).map(s => s.id);
  const ids = body.isAllSelected ? pool.filter(id => !(body.unSelected || []).includes(id)) : (body.selected || []);
  if (!ids.length) return [400, { message: 'No students selected' }];
  if (ids.some(id => !signups.students.some(s => s.id === id))) return [400, { message: 'Unknown student' }];
  batches.forEach(b => ids.forEach(id => { if (!b.studentIds.includes(id)) b.studentIds.push(id); }));
  return [200, { message: ids.length + ' student(s) added to ' + batches.map(b => b.name).join(', ') }];
});

route('POST', '/v1/students', (req, params, query, body) => {
  const tutor = tutorOf(req);
  if (!tutor) return notTutor;
  const batches = (body.batchCodeColl || []).map(code => batchesOf(tutor).find(b => b.batchCode === code));
  if (!batches.length || batches.includes(undefined)) return [400, { message: 'Unknown batch' }];
  if (!body.name || !validMobile(body.mobile)) return [400, { message: 'A name and a valid mobile are needed' }];
  const student = studentOf(body.name, body.mobile);
  batches.forEach(b => { if (!b.studentIds.includes(student.id)) b.studentIds.push(student.id); });
  return [200, { message: student.name + ' added to ' + batches.map(b => b.name).join(', ') }];
});

route('POST', '/v1/batches/:batchCode/students/contacts', (req, params, query, body) => {
  const tutor = tutorOf(req);
  if (!tutor) return notTutor;
  const batch = batchesOf(tutor).find(b => b.batchCode === params.batchCode);
  if (!batch) return [404, { message: 'Unknown batch ' + params.batchCode }];
  const duplicateStudents = [];
  const invalidContacts = [];
  let added = 0;
  (body.studentContacts || []).forEach(contact => {
    if (!validMobile(contact.mobile)) return invalidContacts.push(contact);
    const student = studentOf(contact.name, contact.mobile);
    if (batch.studentIds.includes(student.id)) return duplicateStudents.push(contact);
    batch.studentIds.push(student.id);
    added++;
  });
  const rejected = duplicateStudents.length + invalidContacts.length > 0;
  return [200, { message: added + ' student(s) added to ' + batch.name,
    addStudentError: rejected ? { duplicateStudents, invalidContacts } : null }];
});

// ---- leaderboard
/** The batches the user teaches or studies in: the leaderboard's batch filter. */
route('GET', '/v2/leaderboard/batches', (req) => {
  const user = userOf(req);
  if (!user) return [401, { message: 'Unknown access token' }];
  return [200, db.leaderboardBatches.filter(b => b.tutorId === user.id || b.studentIds.includes(user.id))
    .map(b => ({ id: b.id, name: b.name }))];
});

/**
 * A page (limit, offset) of a test's leaderboard: one batch's results (batchTestId) or the
 * institute's, narrowed to batchIds ("11,12") when given. Ranked by marks, equal marks share a
 * rank, the quicker first; results without marks follow unranked (rank -1). size: rows in the page.
 */
route('GET', '/v2/tests/:testId/leaderboard', (req, params, query) => {
  if (!userOf(req)) return [401, { message: 'Unknown access token' }];
  const test = db.leaderboardTests.find(t => t.id === Number(params.testId));
  if (!test) return [404, { message: 'Unknown test ' + params.testId }];
  let results = test.results;
  if (query.batchTestId) {
    const batchTest = test.batchTests.find(b => b.id === Number(query.batchTestId));
    if (!batchTest) return [404, { message: 'Unknown batch test ' + query.batchTestId }];
    results = results.filter(r => r.batchId === batchTest.batchId);
  }
  const batchIds = (query.batchIds || '').split(',').filter(Boolean).map(Number);
  if (batchIds.length) results = results.filter(r => batchIds.includes(r.batchId));
  const marked = results.filter(r => r.scoredMarks != null)
    .sort((a, b) => b.scoredMarks - a.scoredMarks || a.duration - b.duration);
  const rows = marked.concat(results.filter(r => r.scoredMarks == null)).map(r => ({
    name: r.name,
    imageUrl: r.imageUrl,
    rank: r.scoredMarks == null ? -1 : 1 + marked.filter(o => o.scoredMarks > r.scoredMarks).length,
    scoredMarks: r.scoredMarks,
    accuracy: r.attempted ? Math.round(r.correct * 1000 / r.attempted) / 10 : null,
    duration: r.duration == null ? null : String(r.duration)
  }));
  const offset = Number(query.offset || 0);
  const page = rows.slice(offset, offset + Number(query.limit || 20));
  return [200, { data: page, size: page.length }];
});

function handle(req, res, body) {
  const url = new URL(req.url, 'http://localhost');
  const match = routes.map(r => ({ r, m: req.method === r.method && url.pathname.match(r.regex) }))
    .find(x => x.m);
  let status = 404;
  let answer = { message: 'No route for ' + req.method + ' ' + url.pathname };
  if (match) {
    const params = {};
    match.r.names.forEach((name, i) => { params[name] = decodeURIComponent(match.m[i + 1]); });
    const query = Object.fromEntries(url.searchParams);
    [status, answer] = match.r.handler(req, params, query, body);
  }
  if (Buffer.isBuffer(answer)) {
    res.writeHead(status, { 'Content-Type': 'application/octet-stream' });
    res.end(answer);
  } else {
    res.writeHead(status, { 'Content-Type': 'application/json' });
    res.end(JSON.stringify(answer));
  }
  console.log(req.method, req.url, '->', status);
}

const server = http.createServer((req, res) => {
  const chunks = [];
  req.on('data', c => chunks.push(c));
  req.on('end', () => {
    const raw = Buffer.concat(chunks);
    let body = raw;
    if ((req.headers['content-type'] || '').startsWith('application/json') && raw.length) {
      try { body = JSON.parse(raw.toString('utf8')); } catch (e) {
        res.writeHead(400, { 'Content-Type': 'application/json' });
        res.end(JSON.stringify({ message: 'Bad JSON' }));
        return;
      }
    }
    try {
      handle(req, res, body);
    } catch (e) {
      console.error(e);
      res.writeHead(500, { 'Content-Type': 'application/json' });
      res.end(JSON.stringify({ message: String(e.message || e) }));
    }
  });
});

const port = Number(process.argv[2] || process.env.PORT || 8080);
server.listen(port, () => console.log('stand-in server on http://localhost:' + port));
