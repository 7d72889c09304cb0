#!/usr/bin/env python3
"""Stand-in server for the outside sites the app calls (they can't be reached from these machines).

It answers on 127.0.0.1 ports 80, 8080 and 443 (TLS for pnrstatuslive.com and for the database and
its version file, with a certificate made at start) and computes every answer from its own
timetable data below, the same data it serves as the SQLite database the app downloads. Each of
the thirteen routes runs up and down, and each also as a special, so that the train and station
lists run past one page of 50.

    python3 stubs/server.py [--state DIR] [--dbversion N] [--versioncode N]

DIR (default target/stub-server) receives oirw.db, the certificate and truststore.jks. A file
DIR/settings.json, read on every request, may override dbversion, versioncode and updateddate, and
may list under "down" the hosts that answer 503, as a site that is down does.
"""
import argparse, datetime, html, json, os, re, secrets, sqlite3, ssl, subprocess, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

STATIONS = """NDLS New Delhi;HWH Howrah Jn;ASN Asansol Jn;DHN Dhanbad Jn;GAYA Gaya Jn;DDU Pt. Deen Dayal Upadhyaya Jn;
PRYJ Prayagraj Jn;CNB Kanpur Central;MMCT Mumbai Central;BRC Vadodara Jn;RTM Ratlam Jn;KOTA Kota Jn;AGC Agra Cantt;
GWL Gwalior Jn;JHS Jhansi Jn;BPL Bhopal Jn;NGP Nagpur Jn;BZA Vijayawada Jn;MAS Chennai Central;SBC KSR Bengaluru;
SC Secunderabad Jn;LKO Lucknow Charbagh;GZB Ghaziabad Jn;ALJN Aligarh Jn;TDL Tundla Jn;GKP Gorakhpur Jn;BST Basti;
GD Gonda Jn;BVI Borivali;ST Surat;ADI Ahmedabad Jn;GGN Gurugram;AWR Alwar Jn;JP Jaipur Jn;AII Ajmer Jn;DR Dadar;
PUNE Pune Jn;SUR Solapur Jn;GTL Guntakal Jn;TVC Thiruvananthapuram Central;ERS Ernakulam Jn;TCR Thrissur;
PGT Palakkad Jn;CBE Coimbatore Jn;CSMT Mumbai CSMT;KYN Kalyan Jn;NK Nashik Road;BSL Bhusaval Jn;R Raipur Jn;
BSP Bilaspur Jn;TATA Tatanagar Jn;KGP Kharagpur Jn;PNBE Patna Jn;BBS Bhubaneswar;GHY Guwahati;JAT Jammu Tawi;
ASR Amritsar Jn;CDG Chandigarh;DDN Dehradun;MAO Madgaon Jn;MAQ Mangaluru Central;HYB Hyderabad Deccan"""
STATIONS = [s.strip().split(' ', 1) for s in STATIONS.split(';')]
NAMES = dict(STATIONS)

# number|name|running days sun..sat|departure|km/h|stops as CODE:km from the origin
TRAINS = """12301|Howrah Rajdhani Express|1111111|16:50|80|HWH:0 ASN:200 DHN:259 GAYA:458 DDU:662 PRYJ:815 CNB:1009 NDLS:1450
12951|Mumbai Rajdhani Express|1111111|17:00|85|MMCT:0 BRC:392 RTM:653 KOTA:920 NDLS:1386
12001|Bhopal Shatabdi Express|1111101|06:00|90|NDLS:0 AGC:195 GWL:313 JHS:411 BPL:702
12003|Lucknow Shatabdi Express|1111111|15:35|80|LKO:0 CNB:72 TDL:337 ALJN:382 GZB:487 NDLS:512
12621|Tamil Nadu Express|1111111|22:30|70|NDLS:0 AGC:195 JHS:411 BPL:702 NGP:1092 BZA:1836 MAS:2182
12627|Karnataka Express|1111111|19:20|60|SBC:0 GTL:348 SC:610 NGP:1190 BPL:1580 JHS:1871 AGC:2087 NDLS:2282
12555|Gorakhdham Express|1111111|16:25|55|GKP:0 BST:64 GD:124 LKO:280 CNB:352 NDLS:793
12009|Ahmedabad Shatabdi Express|0111111|06:25|75|MMCT:0 BVI:30 ST:263 BRC:392 ADI:491
12015|Ajmer Shatabdi Express|1111111|06:10|70|NDLS:0 GGN:32 AWR:158 JP:308 AII:443
12163|Chennai Express|1111111|20:30|55|DR:0 PUNE:190 SUR:455 GTL:760 MAS:1210
12625|Kerala Express|1111111|12:15|55|TVC:0 ERS:220 TCR:294 PGT:370 CBE:420 NGP:1950 BPL:2340 JHS:2630 AGC:2850 NDLS:3033
12809|Howrah Mail|1111111|21:10|60|CSMT:0 KYN:54 NK:187 BSL:443 NGP:837 R:1130 BSP:1240 TATA:1700 KGP:1835 HWH:1968
12423|Rajdhani Express|0101010|13:55|80|NDLS:0 CNB:440 PRYJ:634 DDU:787 GAYA:991 DHN:1190 ASN:1249 HWH:1449"""

CANCELLED = ['12556', '02015', '12164']
RESCHEDULED = {'12625': 150, '12810': 95, '02302': 45}
# pnr|train|class|days from today|from|to|chart prepared|platform|passengers' booking,current status
PNRS = """2345678901|12301|3A|1|HWH|NDLS|1|9|B1 23 GN,CONFIRMED;B1 24 GN,CONFIRMED
4512367890|12951|2A|3|MMCT|KOTA|0|-|WL 12,RAC 4;WL 13,WL 2
6123409875|12627|SL|0|SBC|NGP|1|4|S3 41 GN,CONFIRMED"""


def hm(minute):
    return '%02d:%02d' % (minute % 1440 // 60, minute % 60)


def routes():
    """Every train with its stops: (code, arrival minute from the origin's midnight, halt, km)."""
    trains = []
    for line in TRAINS.splitlines():
        number, name, days, dep, speed, stops = line.split('|')
        stops = [(c, int(k)) for c, k in (s.split(':') for s in stops.split())]
        for up in (True, False):
            legs = stops if up else [(c, stops[-1][1] - k) for c, k in reversed(stops)]
            num = number if up else str(int(number) + 1)
            for special in (False, True):
                minute = int(dep[:2]) * 60 + int(dep[3:])
                route, last = [], 0
                for i, (code, km) in enumerate(legs):
                    if i:
                        minute += (km - last) * 60 // int(speed)
                    halt = 5 if 0 < i < len(legs) - 1 else 0
                    route.append((code, minute, halt, km))
                    minute, last = minute + halt, km
                trains.append({'number': '0' + num[1:] if special else num,
                               'name': name.replace('Express', 'Special') if special else name,
                               'days': '0101010' if special else days, 'route': route})
    return trains


TRAIN_LIST = routes()
TRAIN_BY_NO = {t['number']: t for t in TRAIN_LIST}


def delay(train, index):
    return (int(train['number']) + index * 7) % 40


def build_db(path):
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    db.executescript("""CREATE TABLE station_table(_id INTEGER PRIMARY KEY, stationName TEXT, stationCode TEXT);
        CREATE TABLE train_table(_id INTEGER PRIMARY KEY, trainNO TEXT, trainName TEXT,
            sun INTEGER, mon INTEGER, tue INTEGER, wed INTEGER, thu INTEGER, fri INTEGER, sat INTEGER);
        CREATE TABLE route_table(_id INTEGER PRIMARY KEY, trainId INTEGER, stationId INTEGER, arrival TEXT,
            halt INTEGER, dist INTEGER, datePlus INTEGER);
        CREATE TABLE padding(data BLOB);""")
    ids = {}
    for code, name in STATIONS:
        ids[code] = db.execute('INSERT INTO station_table(stationName, stationCode) VALUES (?, ?)', (name, code)).lastrowid
    for t in TRAIN_LIST:
        tid = db.execute('INSERT INTO train_table(trainNO, trainName, sun, mon, tue, wed, thu, fri, sat) '
                         'VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)', [t['number'], t['name']] + [int(d) for d in t['days']]).lastrowid
        for code, minute, halt, km in t['route']:
            db.execute('INSERT INTO route_table(trainId, stationId, arrival, halt, dist, datePlus) VALUES (?, ?, ?, ?, ?, ?)',
                       (tid, ids[code], hm(minute), halt, km, minute // 1440))
    # The app takes a database only from 7 MB on.
    db.execute('INSERT INTO padding VALUES (zeroblob(7500000))')
    db.commit()
    db.close()


def running_status(number, day):
    """The running-status page: a stop a row, delays in spans, the stop the train has reached with
    an empty distance cell."""
    train = TRAIN_BY_NO.get(number)
    now = datetime.datetime.now()
    rows = ''
    if train:
        back = {'yesterday': 1, 'twodaysago': 2}.get(day, 0)
        start = datetime.datetime.combine(now.date() - datetime.timedelta(days=back), datetime.time())
        elapsed = (now - start).total_seconds() // 60
        route = train['route']
        reached = max([i for i, s in enumerate(route) if s[1] + delay(train, i) <= elapsed], default=-1)
        for i, (code, minute, halt, km) in enumerate(route):
            d = delay(train, i)
            late = lambda m, d: '<span class="%s">%s (%s)</span>' % ('red' if d else 'grn', hm(m + d), '%d min late' % d if d else 'On time')
            rows += '<tr><td>%s (%s)</td><td>%d</td><td>%s</td><td>%s</td><td>%s</td><td>%s</td><td>%s</td></tr>\n' % (
                NAMES[code], code, minute // 1440 + 1, 'Source' if i == 0 else hm(minute),
                'Destination' if i == len(route) - 1 else hm(minute + halt),
                late(minute, d), late(minute + halt, d), '' if i == reached else '%d km' % km)
        alert = ('Train %s %s: ' % (number, train['name'])) + (
            'not started yet' if reached < 0 else 'last reported at <span class="grn">%s</span>' % NAMES[route[reached][0]])
    else:
        alert = 'Train %s not found' % html.escape(number)
    return ('<html><body><div class="alert alert-warning">%s</div>\n<table class="table table-striped runtable">\n'
            '<tr><th>Station</th><th>Day</th><th>Sch Arr</th><th>Sch Dep</th><th>Act Arr</th><th>Act Dep</th><th>Distance</th></tr>\n'
            '%s<tr><td colspan="7">Updated %s</td></tr></table></body></html>') % (alert, rows, now.strftime('%H:%M'))


def stop_of(train, code):
    return next(((i, s) for i, s in enumerate(train['route']) if s[0] == code), (None, None))


def fare_page(q):
    train = TRAIN_BY_NO.get(q.get('train', [''])[0])
    if not train:
        return '<html><body>No fare found</body></html>'
    (a, src), (b, dst) = stop_of(train, q.get('from', [''])[0]), stop_of(train, q.get('to', [''])[0])
    if src is None or dst is None or b <= a:
        return '<html><body>No fare found</body></html>'
    km = dst[3] - src[3]
    rates = [('SL', 20, 0.45), ('3A', 40, 1.2), ('2A', 50, 1.75), ('1A', 60, 2.9)]
    fares = lambda share: ''.join('<td>%d</td>' % round((base + rate * km) * share) for _, base, rate in rates)
    cls = 'class="tableSingleFare table table-bordered table-condensed"'
    return ('<html><body><table %s><tr><td>%s %s</td><td>%s to %s, %d km</td></tr></table>\n'
            '<table %s><tr><th>Fare</th>%s</tr><tr><td>Adult</td>%s</tr><tr><td>Child</td>%s</tr></table>\n'
            '<table %s><tr><td>Fares in Rs.</td></tr></table></body></html>') % (
        cls, train['number'], train['name'], src[0], dst[0], km,
        cls, ''.join('<th>%s</th>' % c for c, _, _ in rates), fares(1), fares(0.5), cls)


def live_station(label):
    code = label.rsplit('- ', 1)[-1].strip()
    trains = []
    for t in TRAIN_LIST:
        i, stop = stop_of(t, code)
        if stop:
            d = delay(t, i)
            text = '%d min late' % d if d else 'On time'
            trains.append({'name': t['name'], 'trainnumber': t['number'], 'at': hm(stop[1]), 'dt': hm(stop[1] + stop[2]),
                           'eat': hm(stop[1] + d), 'edt': hm(stop[1] + stop[2] + d), 'dat': text, 'ddt': text})
    if not trains:
        return {'status': '0', 'msg': 'No trains are due at this station'}
    return {'status': '1', 'trains': sorted(trains, key=lambda t: t['at'])}


def traintype(t):
    return 'Special' if t['number'].startswith('0') else 'Superfast'


def cancelled():
    return {'status': '1', 'trains': [{'name': TRAIN_BY_NO[n]['name'], 'trainnumber': n, 'traintype': traintype(TRAIN_BY_NO[n]),
                                       'traintime': hm(TRAIN_BY_NO[n]['route'][0][1])} for n in CANCELLED]}


def rescheduled():
    out = []
    for n, late in RESCHEDULED.items():
        t = TRAIN_BY_NO[n]
        start = t['route'][0][1]
        out.append({'name': t['name'], 'trainnumber': n, 'traintype': traintype(t), 'starttime': hm(start),
                    'sechuledtime': hm(start + late), 'delay': '%02d:%02d hrs' % (late // 60, late % 60)})
    return {'status': '1', 'trains': out}


TOKENS = set()


def pnr_result(token, pnr):
    booking = next((p.split('|') for p in PNRS.splitlines() if p.startswith(pnr.strip() + '|')), None)
    if token not in TOKENS or not booking:
        return '<html><body><h3 class="result-error">PNR No. is not valid</h3></body></html>'
    _, number, cls, days, src, dst, chart, platform, people = booking
    t = TRAIN_BY_NO[number]
    date = (datetime.date.today() + datetime.timedelta(days=int(days))).strftime('%d-%m-%Y')
    rows = ''.join('<tr><td>Passenger %d</td><td>%s</td><td>%s</td></tr>' % (i + 1, *p.split(','))
                   for i, p in enumerate(people.split(';')))
    return ('<html><body><table class="results"><tr><td>Train Name</td><td>%s</td><td>Train Number</td><td>%s</td></tr>'
            '<tr><td>Class</td><td>%s</td><td>Date</td><td>%s</td></tr>'
            '<tr><td>From</td><td>%s - %s</td><td>To</td><td>%s - %s</td></tr></table>\n'
            '<table class="results bordered_results pnr_details"><thead><tr><th>S.No</th><th>Booking Status</th>'
            '<th>Current Status</th></tr></thead><tbody>%s</tbody></table>\n'
            '%s</body></html>') % (t['name'], number, cls, date, src, NAMES[src], dst, NAMES[dst], rows,
        # Until the chart is prepared the page has no chart and platform table.
        '<table class="results pnr_details"><tbody><tr><td>Chart Prepared</td></tr></tbody>'
        '<tbody><tr><td>Platform</td><td>%s</td></tr></tbody></table>' % platform if chart == '1' else '')


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def send(self, body, ctype='text/html'):
        data = body if isinstance(body, bytes) else body.encode()
        self.send_response(200)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        self.handle_request({})

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0)).decode()
        self.handle_request(parse_qs(body))

    def handle_request(self, form):
        host = (self.headers.get('Host') or '').split(':')[0]
        url = urlsplit(self.path)
        q = parse_qs(url.query)
        cfg = settings()
        tls = self.server.server_port == 443
        if host in cfg.get('down', []):
            return self.send_error(503)
        if host == 'files.example' and tls and url.path == '/db/oirw.db':
            return self.send(open(DB, 'rb').read(), 'application/octet-stream')
        if host == 'appdata.example' and tls and url.path == '/db/dbversionupdate.json':
            return self.send(json.dumps({'dbversion': int(cfg['dbversion']), 'length': os.path.getsize(DB),
                                         'url': 'https://files.example/db/oirw.db'}), 'application/json')
        if host == 'appserver.example' and url.path == '/files/update_oirtt.json':
            return self.send(json.dumps({'versioncode': str(cfg['versioncode']), 'updateddate': cfg['updateddate']}), 'application/json')
        m = re.fullmatch(r'/running-status/(\w+)-(\w*)', url.path)
        if host == 'trainstatus.info' and m:
            return self.send(running_status(m.group(1), m.group(2)))
        if host == 'pnrstatuslive.com' and url.path == '/':
            token = secrets.token_hex(8)
            TOKENS.add(token)
            return self.send('<html><head><meta name="webid" content="%s"></head><body>PNR status</body></html>' % token)
        if host == 'pnrstatuslive.com' and url.path == '/wp-content/themes/default/get_results.php':
            return self.send(pnr_result(q.get('w', [''])[0], form.get('pnr_num', [''])[0]))
        if host == 'erail.in' and url.path == '/data.aspx' and q.get('Action') == ['GetTrainFare']:
            return self.send(fare_page(q))
        if host == 'api.railway.example' and url.path == '/TrainsInfo/livestations':
            return self.send(json.dumps(live_station(form.get('stationcode', [''])[0])), 'application/json')
        if host == 'api.railway.example' and url.path == '/TrainsInfo/cancelledtrains':
            return self.send(json.dumps(cancelled()), 'application/json')
        if host == 'api.railway.example' and url.path == '/TrainsInfo/rescheduledtrains':
            return self.send(json.dumps(rescheduled()), 'application/json')
        self.send_error(404)


def settings():
    cfg = dict(ARGS)
    path = os.path.join(STATE, 'settings.json')
    if os.path.exists(path):
        cfg.update(json.load(open(path)))
    return cfg


def serve(port, context=None):
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    if context:
        server.socket = context.wrap_socket(server.socket, server_side=True)
    threading.Thread(target=server.serve_forever, daemon=True).start()


if __name__ == '__main__':
    parser = argparse.ArgumentParser()
    parser.add_argument('--state', default='target/stub-server')
    parser.add_argument('--dbversion', type=int, default=int(os.environ.get('STUB_DBVERSION', 6)))
    parser.add_argument('--versioncode', type=int, default=int(os.environ.get('STUB_VERSIONCODE', 30)))
    parser.add_argument('--updateddate', default=os.environ.get('STUB_UPDATEDDATE', '01-12-2026'))
    args = parser.parse_args()
    STATE = args.state
    ARGS = {'dbversion': args.dbversion, 'versioncode': args.versioncode, 'updateddate': args.updateddate}
    os.makedirs(STATE, exist_ok=True)
    DB = os.path.join(STATE, 'oirw.db')
    build_db(DB)
    cert, key, store = (os.path.join(STATE, f) for f in ('cert.pem', 'key.pem', 'truststore.jks'))
    subprocess.run(['openssl', 'req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-keyout', key, '-out', cert, '-days', '7',
                    '-subj', '/CN=pnrstatuslive.com',
                    '-addext', 'subjectAltName=DNS:pnrstatuslive.com,DNS:appdata.example,DNS:files.example'],
                   check=True, capture_output=True)
    if os.path.exists(store):
        os.remove(store)
    subprocess.run(['keytool', '-importcert', '-noprompt', '-alias', 'stub', '-file', cert, '-keystore', store,
                    '-storepass', 'changeit'], check=True, capture_output=True)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    serve(80)
    serve(8080)
    serve(443, context)
    open(os.path.join(STATE, 'ready'), 'w').close()
    print('stand-in server ready on 127.0.0.1:80, 8080, 443', flush=True)
    threading.Event().wait()
