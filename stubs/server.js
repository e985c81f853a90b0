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

// ---- org settings (splash)
route('GET', '/v1/orgs/:orgCode/settings', (req, params) => {
  const org = db.orgs.find(o => o.orgCode === params.orgCode);
  if (!org) return [404, { message: 'Unknown org ' + params.orgCode }];
  return [200, { data: org.settings }];
});

// ---- notifications (issue 4)

// ---- create notification, recipients, landing (issue 5)

// ---- chat window (issue 6)
// Conversations (db.conversations) hold their participants, admins and per-user state (muted,
// cleared up to, read up to); messages (db.messages) point at their conversation. Uploaded files
// are kept in memory and served back under /v1/attachments/upload/.
const CHAT_PAGE = 20;
const files = [];

function nextId(list, key) {
  return list.reduce((max, item) => Math.max(max, item[key]), 0) + 1;
}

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
    messageId: nextId(db.messages, 'messageId'), conversationId: conv.conversationId, userId: user.id,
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
      conversationId: nextId(db.conversations, 'conversationId'), conversationType: type,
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
    setFor('clearedUpTo', nextId(db.messages.filter(m => m.conversationId === conv.conversationId), 'messageId') - 1);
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


// ---- chat recipients, groups, broadcast (issue 7)

// ---- sign-ups (issue 8)

// ---- leaderboard (issue 9)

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
