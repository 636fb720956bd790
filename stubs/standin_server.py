# Stand-in for the app's sign-in, data-sync and export service (api.service.example and
# mobile.service.example), for local testing only. Python 3 standard library only. Plain HTTP on --port
# and TLS on --tls-port with the self-signed stubs/standin.crt and stubs/standin.key.
# Usage: python3 stubs/standin_server.py [--host 127.0.0.1] [--port 80] [--tls-port 443] [--accounts FILE] [--data FILE] [user:password ...]
import argparse, json, os, ssl, threading
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote

HERE = os.path.dirname(os.path.abspath(__file__))
T, I, D = str, int, float
# Column order and types as in the app's DBTable (TEXT -> str, INTEGER -> int, DOUBLE -> float).
TABLES = {
    "orthopaedic_codes": [("id", T), ("body_system_id", I), ("body_site_id", I), ("procedure_id", I),
                          ("short_description", T), ("long_description", T), ("technology", T),
                          ("facility", D), ("non_facility", D), ("work_rvu", D), ("mp_rvu", D)],
    "body_systems": [("id", I), ("name", T)],
    "body_sites": [("id", I), ("body_system_id", I), ("name", T)],
    "procedures": [("id", I), ("body_site_id", I), ("name", T)],
    "icd_codes": [("id", T), ("icd_body_site_id", I), ("icd_diagnosis_id", I), ("line_description", T)],
    "icd_body_sites": [("id", I), ("name", T)],
    "diagnoses": [("id", I), ("icd_body_site_id", I), ("name", T)],
    "icd10_codes": [("id", T), ("desc", T)],
}
TIME_FMT = "%Y-%m-%d %H:%M:%S"
EXPORTS, LOCK = {}, threading.Lock()


def identity(table, rec):
    if table == "icd_codes":
        return (rec["icd_body_site_id"], rec["icd_diagnosis_id"], rec["id"])
    return (rec["id"],)


def is_emptied(table, rec):  # mirrors Utility.isDeleted
    if table == "icd_codes":
        return rec["line_description"] == ""
    return all(not rec[c] for c, _ in TABLES[table] if c != "id")


def load_latest(path):
    """Latest version (by modified; later line wins ties) of every record: {table: [(modified, rec)]}."""
    with open(path, encoding="utf-8") as f:
        entries = json.load(f)
    latest = {}
    for e in entries:
        table = e["table"]
        if table not in TABLES:
            continue
        src = e["record"]
        rec = {c: typ(src[c]) if src.get(c) is not None else typ() for c, typ in TABLES[table]}
        key = (table,) + identity(table, rec)
        mod = datetime.strptime(e["modified"], TIME_FMT)
        if key not in latest or mod >= latest[key][0]:
            latest[key] = (mod, rec)
    out = {t: [] for t in TABLES}
    for key in sorted(latest):
        out[key[0]].append(latest[key])
    return out


def sync_body(latest, since):
    """since None: full sync without emptied records; else records modified after since, emptied included."""
    parts = []
    for table, items in latest.items():
        recs = [r for m, r in items if (since is None and not is_emptied(table, r)) or (since is not None and m > since)]
        if recs:
            parts.append("[" + ",\n".join(json.dumps({table: r}) for r in recs) + "]")
    return "##SEPARATOR##\n".join(parts) if parts else "[]"


def read_accounts(path, extra):
    accounts = {}
    lines = list(extra)
    if os.path.exists(path):
        with open(path, encoding="utf-8") as f:
            lines += f.read().splitlines()
    for line in lines:
        line = line.strip()
        if line and not line.startswith("#") and ":" in line:
            user, pw = line.split(":", 1)
            accounts[user] = pw
    return accounts


def decode(raw):
    try:
        return raw.decode("utf-8")
    except UnicodeDecodeError:
        return raw.decode("latin-1")


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def reply(self, code, body, ctype="text/html; charset=utf-8"):
        data = body.encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def path_only(self):
        return self.path.split("?", 1)[0].rstrip("/")

    def do_GET(self):
        p = self.path_only()
        if p.startswith("/export2015data/"):
            with LOCK:
                stored = EXPORTS.get(unquote(p[len("/export2015data/"):]))
            if stored is not None:
                return self.reply(200, json.dumps(stored["data"]), "application/json")
        self.reply(404, "not found")

    def do_POST(self):
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        p = self.path_only()
        if p == "/users/login":
            if not isinstance(self.connection, ssl.SSLSocket):  # credentials only over TLS
                return self.reply(403, "use https")
            return self.login(parse_qs(decode(raw), keep_blank_values=True))
        if p == "/export2015data":
            return self.export(decode(raw))
        self.reply(404, "not found")

    def login(self, form):
        f = lambda name: form.get("data[User][%s]" % name, [""])[0]
        accounts = read_accounts(self.server.opts.accounts, self.server.opts.extra)
        if f("username") not in accounts or accounts[f("username")] != f("password"):
            return self.reply(200, "0")
        redirect = f("redirectTo")
        if redirect == "login_result":
            return self.reply(200, "1")
        if redirect not in ("xlitesync2", "manual_sync2"):
            return self.reply(400, "unknown redirectTo")
        since = None
        if redirect == "manual_sync2":
            try:
                since = datetime.strptime(f("modified"), TIME_FMT)
            except ValueError:
                return self.reply(400, "bad modified")
        try:
            latest = load_latest(self.server.opts.data)
        except (OSError, ValueError, KeyError, TypeError) as e:
            return self.reply(500, "data file error: %s" % e)
        self.reply(200, sync_body(latest, since))

    def export(self, text):
        answer = lambda obj: self.reply(200, json.dumps(obj), "application/json")
        if not (self.headers.get("ApiKey") or "").strip():
            return answer({"HTTPCode": "401", "Export2015DataSuccess": "NO"})
        try:
            body = json.loads(text)
        except ValueError:
            body = None
        if not isinstance(body, dict) or not isinstance(body.get("data"), dict):
            return answer({"HTTPCode": "400", "Export2015DataSuccess": "NO"})
        user = body.get("username")
        if not isinstance(user, str) or not user:
            return answer({"HTTPCode": "400", "Export2015DataSuccess": "NO"})
        overwrite = str(body.get("overwrite", "")).lower() == "yes"
        with LOCK:
            if user in EXPORTS and not overwrite:
                result = "OverWrite"
            else:
                EXPORTS[user], result = body, "OK"
        answer({"HTTPCode": "200", "Export2015DataSuccess": result, "userID": user})


def main():
    ap = argparse.ArgumentParser(description="Stand-in sign-in, data-sync and export service.")
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--port", type=int, default=80)
    ap.add_argument("--tls-port", type=int, default=443)
    ap.add_argument("--accounts", default=os.path.join(HERE, "accounts.txt"))
    ap.add_argument("--data", default=os.path.join(HERE, "data.json"))
    ap.add_argument("extra", nargs="*", metavar="user:password", help="extra accounts")
    opts = ap.parse_args()
    server = ThreadingHTTPServer((opts.host, opts.port), Handler)
    tls = ThreadingHTTPServer((opts.host, opts.tls_port), Handler)
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(os.path.join(HERE, "standin.crt"), os.path.join(HERE, "standin.key"))
    tls.socket = ctx.wrap_socket(tls.socket, server_side=True, do_handshake_on_connect=False)
    server.opts = tls.opts = opts
    threading.Thread(target=tls.serve_forever, daemon=True).start()
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
