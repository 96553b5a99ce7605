// Server setting: base URL of the GOAL server (same default as the Java side).
var serverUrl = "http://localhost:8085/";
