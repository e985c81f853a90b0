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

// ---- chat window (issue 6)

// ---- chat recipients, groups, broadcast (issue 7)

// ---- sign-ups (issue 8)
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

// ---- leaderboard (issue 9)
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
