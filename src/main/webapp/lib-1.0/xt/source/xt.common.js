// The script the pages share (system.js.file in resource.properties): fileDown.do?method=mergerFile&t=common
// serves it minified and merged.

// POSTs the parameters as a form, as the pages' requests do, and gives the JSON reply.
function post(url, params) {
  return fetch(url, {
    method: "POST",
    headers: { "Content-Type": "application/x-www-form-urlencoded", "X-Requested-With": "XMLHttpRequest" },
    body: new URLSearchParams(params || {})
  }).then(function (res) { return res.json(); });
}
