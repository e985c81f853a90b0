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

// A notification record in db.notifications (other areas that create notifications push the same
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

// ---- create notification, recipients, landing (issue 5)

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
// /v1/notifications/images/:n. handle() answers JSON only, so image requests are answered first.
const notificationImages = [];
const answerJson = handle;
handle = (req, res, body) => {
  const match = req.method === 'GET' && req.url.match(/^\/v1\/notifications\/images\/(\d+)$/);
  const image = match && notificationImages[Number(match[1])];
  if (!image) return answerJson(req, res, body);
  res.writeHead(200, { 'Content-Type': image.type });
  res.end(image.bytes);
  console.log(req.method, req.url, '-> 200');
};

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
  const id = db.notifications.reduce((max, n) => Math.max(max, n.id), 0) + 1;
  db.notifications.push({ id, senderId: user.id, recipientIds, type: String(body.title || '').trim() || 'Announcement',
    message, imageUrl, iconUrl: null, deeplink: body.deeplink || null, notificationDate: new Date(date).toISOString(),
    readBy: [] });
  return [200, { message: body.scheduledAt ? 'Scheduled' : 'Sent', data: { id } }];
});

// ---- chat window (issue 6)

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
  const text = JSON.stringify(answer);
  res.writeHead(status, { 'Content-Type': 'application/json' });
  res.end(text);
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
