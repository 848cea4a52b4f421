#!/usr/bin/env python3
"""Stand-in for the rates service (the real one can't be reached here).

Serves the three calls the app makes, from its own small data, in the JSON its models read:
  GET /getcourses.php[?fromdate=yyyy-MM-dd]  currency rates, only those on or after fromdate
  GET /getcbrates.php                        refinancing rates (as fractions)
  GET /getholidays.php                       holidays ("isholiday" "1") and working weekends ("0")
Usage: python3 stubs/rates_server.py [port]   (default 8089, on 127.0.0.1 only)
Point the app at it with the system property api.host=http://127.0.0.1:PORT.
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlparse

RATES = {
    "2024-01-01": {"USD": 89.6883, "EUR": 99.1919, "UAH": 2.3678, "JPY": 0.6316},
    "2025-01-01": {"USD": 101.6797, "EUR": 106.1028, "UAH": 2.4142, "JPY": 0.6468},
    "2026-01-01": {"USD": 78.2267, "EUR": 91.6904, "UAH": 1.8598, "JPY": 0.4998},
    "2026-06-01": {"USD": 79.1057, "EUR": 90.3821, "UAH": 1.9046, "JPY": 0.5461},
    "2026-12-01": {"USD": 80.5043, "EUR": 93.2177, "UAH": 1.9312, "JPY": 0.5318},
}
CURRENCIES = ["USD", "EUR", "UAH", "JPY"]
CURRENCY_RATES = [
    {"id": 4 * i + j + 1, "date": date, "name": name, "value": RATES[date][name]}
    for i, date in enumerate(sorted(RATES)) for j, name in enumerate(CURRENCIES)
]
CB_RATES = [
    {"id": i + 1, "date": date, "change_date": date, "rate": rate}
    for i, (date, rate) in enumerate([
        ("1999-06-10", 0.55), ("2012-09-14", 0.0825), ("2016-01-01", 0.11), ("2022-02-28", 0.2),
        ("2023-12-18", 0.16), ("2024-10-28", 0.21), ("2025-06-09", 0.2), ("2025-07-28", 0.18)])
]
HOLIDAYS = [
    {"id": i + 1, "date": date, "isholiday": flag}
    for i, (date, flag) in enumerate([
        ("2025-01-01", "1"), ("2025-01-02", "1"), ("2025-01-03", "1"), ("2025-01-06", "1"),
        ("2025-01-07", "1"), ("2025-01-08", "1"), ("2025-05-01", "1"), ("2025-05-02", "1"),
        ("2025-05-08", "1"), ("2025-05-09", "1"), ("2025-06-12", "1"), ("2025-06-13", "1"),
        ("2025-11-01", "0"), ("2025-11-03", "1"), ("2025-11-04", "1"), ("2025-12-31", "1"),
        ("2026-01-01", "1"), ("2026-01-02", "1"), ("2026-01-05", "1"), ("2026-02-23", "1")])
]


class Handler(BaseHTTPRequestHandler):

    def do_GET(self):
        url = urlparse(self.path)
        if url.path.endswith("/getcourses.php"):
            fromdate = parse_qs(url.query).get("fromdate", [""])[0]
            body = [r for r in CURRENCY_RATES if r["date"] >= fromdate]
        elif url.path.endswith("/getcbrates.php"):
            body = CB_RATES
        elif url.path.endswith("/getholidays.php"):
            body = HOLIDAYS
        else:
            self.send_error(404)
            return
        data = json.dumps(body).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, fmt, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8089
    server = HTTPServer(("127.0.0.1", port), Handler)
    print("rates stub on port %d" % port, flush=True)
    server.serve_forever()
