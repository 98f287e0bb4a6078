#!/usr/bin/env python3
"""Stand-in for the app's servers (the product's own servers are not available here).

One HTTP server on 127.0.0.1, port given on the command line, that plays three parts:
  GET  /domains/<domain>/settings   the domain-settings web service (ApiInterface.synchronizeServer)
  POST /sync                        the sync server that the UltraLite stand-in talks to
  POST /events                      the receiver of the job-status events (NotificationJobService)
  GET  /events                      the events the signed-in user (Basic credentials) has sent
Its data, data.json beside it, holds the domains, their users and passwords, and the rows each
user's sync downloads. Dates in the data are written relative to today ("@today+2 09:00").

Usage: python3 stubs/server/server.py PORT
"""
import base64
import datetime
import json
import re
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

SCRIPTS = {"st_ver53"}          # the sync script versions this server serves
WRONG_PASSWORD, UNKNOWN_USER, UNKNOWN_SCRIPT = 4000, 4006, 4005
# what a device may change in its T_USERS row; it issues no tokens (AUTH_TOKEN, AUTH_EXPIRY)
DEVICE_USER_COLUMNS = {"APP_VERSION", "ID_PUSH_ANDROID", "ID_PUSH_IOS", "DT_VERIF_PWD"}

lock = threading.Lock()
DATE_TOKEN = re.compile(r"^@today([+-]\d+)?(?: (\d\d:\d\d(?::\d\d)?))?$")


def resolve(value):
    """'@today+2 09:00' -> '2026-12-17 09:00:00'; other values stay."""
    if isinstance(value, str):
        m = DATE_TOKEN.match(value)
        if m:
            day = datetime.date.today() + datetime.timedelta(days=int(m.group(1) or 0))
            time = m.group(2) or "00:00:00"
            return "%s %s" % (day.isoformat(), time if len(time) == 8 else time + ":00")
    return value


def load(path):
    with open(path, encoding="utf-8") as f:
        data = json.load(f)
    for domain in data["domains"].values():
        for tables in [domain["tables"]] + [u["tables"] for u in domain["users"].values()]:
            for rows in tables.values():
                for row in rows:
                    for k in row:
                        row[k] = resolve(row[k])
    return data


class Store:
    """The server's rows: each domain's shared tables, and each user's own."""

    def __init__(self, data):
        self.data = data

    def find(self, domain, login):
        d = self.data["domains"].get(domain)
        if d is None or login not in d["users"]:
            return None, None
        return d, d["users"][login]

    def rows(self, domain, user, keys):
        """The shared rows overlaid with the user's, by primary key where it is known."""
        out = {}
        for source in (domain["tables"], user["tables"]):
            for table, rows in source.items():
                merged = out.setdefault(table, {})
                key = keys.get(table)
                for i, row in enumerate(rows):
                    k = tuple(str(row.get(c)) for c in key) if key else (id(source), i)
                    merged[k] = dict(merged.get(k, {}), **row)
        return {t: list(r.values()) for t, r in out.items()}

    def merge(self, user, table, key, columns, rows):
        """Uploaded rows replace the user's rows with the same primary key, or are added."""
        mine = user["tables"].setdefault(table, [])
        index = {tuple(str(r.get(c)) for c in key): r for r in mine}
        for values in rows:
            row = dict(zip(columns, values))
            if table == "T_USERS":  # the server owns the user; the device sends its own settings only
                row = {c: v for c, v in row.items() if c in key or c in DEVICE_USER_COLUMNS}
            k = tuple(str(row.get(c)) for c in key)
            if k in index:
                index[k].update(row)
            else:
                index[k] = row
                mine.append(row)


class Handler(BaseHTTPRequestHandler):
    store = None
    port = 0

    def log_message(self, fmt, *args):
        sys.stderr.write("server: " + fmt % args + "\n")

    def reply(self, status, body):
        raw = json.dumps(body).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        self.wfile.write(raw)

    def body(self):
        length = int(self.headers.get("Content-Length") or 0)
        return json.loads(self.rfile.read(length).decode("utf-8") or "{}")

    def do_GET(self):
        if self.path == "/events":
            return self.received()
        m = re.match(r"^/domains/([^/]+)/settings$", self.path)
        if not m or m.group(1) not in self.store.data["domains"]:
            return self.reply(404, {"error": UNKNOWN_USER, "message": "unknown domain"})
        here = "http://127.0.0.1:%d" % self.port
        server = {"server": "127.0.0.1", "port": self.port, "ssl": False}
        return self.reply(200, {"std": server, "debug": server,
                                "url": {"urlStripe": here + "/stripe", "urlEventListener": here + "/events",
                                        "url_base": here + "/", "urlPoolListener": here + "/pool"}})

    def do_POST(self):
        if self.path == "/sync":
            return self.sync(self.body())
        if self.path.startswith("/events"):
            return self.event(self.body())
        return self.reply(404, {"error": 404, "message": "no such service"})

    def refuse(self, code, message):
        return self.reply(200, {"error": code, "message": message})

    def sync(self, request):
        # user name: <domain>_<login>/#/<script>[/#/52]
        name = request.get("user", "")
        parts = name.split("/#/")
        who, script = parts[0], (parts[1] if len(parts) > 1 else "")
        domain_name, _, login = who.partition("_")
        with lock:
            domain, user = self.store.find(domain_name, login)
            if user is None:
                return self.refuse(UNKNOWN_USER, "unknown domain or user %s" % who)
            if script not in SCRIPTS:
                return self.refuse(UNKNOWN_SCRIPT, "script version %s is not served" % script)
            if request.get("password") != user["password"]:
                return self.refuse(WRONG_PASSWORD, "wrong password for %s" % who)
            keys = {}
            for t in request.get("tables", []):
                keys[t["name"]] = t["key"]
                if t["rows"]:
                    self.store.merge(user, t["name"], t["key"], t["columns"], t["rows"])
            rows = self.store.rows(domain, user, keys)
            return self.reply(200, {"tables": [{"name": t["name"], "rows": rows.get(t["name"], [])}
                                               for t in request.get("tables", [])]})

    def caller(self):
        """The domain, user and password of the request's Basic credentials."""
        auth = self.headers.get("Authorization", "")
        try:
            who, _, password = base64.b64decode(auth.split(" ", 1)[1]).decode("utf-8").partition(":")
        except (IndexError, ValueError):
            return None, None, None
        domain_name, _, login = who.partition("_")
        domain, user = self.store.find(domain_name, login)
        return (domain, user, password) if user is not None else (None, None, None)

    def received(self):
        """The events this user has sent."""
        with lock:
            domain, user, password = self.caller()
            if user is None or password != user["password"]:
                return self.reply(401, {"message": "unknown user"})
            return self.reply(200, {"events": user.get("events", [])})

    def event(self, request):
        """A job-status event: result 1 when it is for a known user and one of their jobs."""
        with lock:
            domain, user, password = self.caller()
            if user is None or password != user["password"]:
                return self.reply(200, {"result": 0, "message": "unknown user"})
            jobs = {str(r.get("ID_INTERVENTION")) for r in
                    user["tables"].get("T_INTERVENTIONS", []) + domain["tables"].get("T_INTERVENTIONS", [])}
            if str(request.get("IdJob")) not in jobs:
                return self.reply(200, {"result": 0, "message": "unknown job"})
            user.setdefault("events", []).append(request)
            return self.reply(200, {"result": 1, "message": "ok"})


def main():
    port = int(sys.argv[1])
    Handler.store = Store(load(__file__.rsplit("/", 1)[0] + "/data.json" if "/" in __file__ else "data.json"))
    Handler.port = port
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("stand-in server on 127.0.0.1:%d" % port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
