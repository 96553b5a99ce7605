// Shared script for the GOAL pages.

function exec(service, action, args, ok, fail) {
  cordova.exec(ok || function () {}, fail || function () {}, service, action, args || []);
}

function showMessage(id, text) {
  document.getElementById(id).textContent = text;
}

var TABLES = [
  "LOGIN_INFO (STUDENT_ID INTEGER, LOGIN_STATUS INTEGER)",
  "NEWS (NEWS_ID INTEGER, DATE TEXT, DAY TEXT, NEWS_HEADLINE TEXT, NEWS_DETAILS TEXT)",
  "INBOX (MAIL_ID INTEGER, DATE TEXT, SUBJECT TEXT, MAIL_TEXT TEXT, USER_ID TEXT, EMAIL TEXT, VIEWED INTEGER)",
  "RESULT (TEST_ID INTEGER, TEST_NAME TEXT, TEST_MARKS INTEGER, TEST_DURATION INTEGER, TEST_TYPE INTEGER)"
];

// Opens the page database; pass a transaction to createTables to make missing tables.
function openDb() {
  return window.openDatabase("goal", "1.0", "goal", 5 * 1024 * 1024);
}

function createTables(tx) {
  TABLES.forEach(function (t) {
    tx.executeSql("CREATE TABLE IF NOT EXISTS " + t);
  });
}

// Form POST; ok gets the trimmed response text, fail is called on any error.
function post(url, fields, ok, fail) {
  var xhr = new XMLHttpRequest();
  var body = Object.keys(fields).map(function (k) {
    return encodeURIComponent(k) + "=" + encodeURIComponent(fields[k]);
  }).join("&");
  xhr.open("POST", url, true);
  xhr.setRequestHeader("Content-Type", "application/x-www-form-urlencoded");
  xhr.timeout = 30000;
  xhr.onload = function () {
    if (xhr.status >= 200 && xhr.status < 300) {
      ok(xhr.responseText.trim());
    } else {
      fail();
    }
  };
  xhr.onerror = xhr.ontimeout = function () { fail(); };
  xhr.send(body);
}

function initPage() {
  exec("SetConstant", "SaveCurrentPageNameAction", [location.pathname.split("/").pop()]);
  exec("SetConstant", "ChangePanelNameAction", [document.title]);
  document.addEventListener("click", function () {
    exec("SetConstant", "SlideInAction", []);
  });
}

document.addEventListener("deviceready", initPage, false);
