// Stand-in for the maker's data service, which made the app's asset database MmYearX.db: writes
// src/main/assets/databases/MmYearX.db.gz with the tables MyDatabase reads and one row of `data`
// per day from 1910-01-01 through 2040-12-31. The Myanmar fields come from mm-calendar, written
// in romanized words; those the code compares or strips are in src/main/res/values/mm_words.xml.
// Run: cd stubs/mmdb && npm ci && node generate.js   (needs the sqlite3 command)
const fs = require('fs');
const os = require('os');
const path = require('path');
const zlib = require('zlib');
const { execFileSync } = require('child_process');
const { MyanmarDate } = require('mm-calendar');

const FIRST_YEAR = 1910;
const LAST_YEAR = 2040;
const OUT = path.join(__dirname, '../../src/main/assets/databases/MmYearX.db.gz');

const MONTHS = ['Waso', 'Tagu', 'Kason', 'Nayon', 'Waso', 'Wagaung', 'Tawthalin', 'Thadingyut',
    'Tazaungmon', 'Nadaw', 'Pyatho', 'Tabodwe', 'Tabaung'];
const DRAGON_HEAD = { west: 'Anaut', north: 'Myauk', east: 'Ashae', south: 'Taung' };
const HOLIDAYS = {
    'union-day': 'Union Day',
    'aung-san-birthday': 'Bogyoke Aung San Day',
    'peasants-day': 'Peasants Day',
    'martyrs-day': 'Revolution Day',   // the package's 27 March entry, named there in Burmese
    'guo-qing-jie': 'Martyrs Day',     // the package's 19 July entry
    'national-day': 'National Day',
    'thingyan-akyo': 'Thingyan Akyo',
    'thingyan-akya': 'Thingyan Akya',
    'thingyan': 'Thingyan',
    'thingyan-atat': 'Thingyan Atet',
    'thingyan-new-year': 'Hnit Hsan Ta Yet',
    'kason-fullmoon': 'Kason Full Moon Day',
    'dhamasakyar-fullmoon': 'Dhammasekya Day',
    'tasaungmone-fullmoon': 'Tazaungdaing Day',
    'karen-new-year': 'Karen New Year',
};

function q(s) {
    return "'" + s.replace(/'/g, "''") + "'";
}

// Myanmar holidays of a Gregorian year, by "month/day". Chinese and international days are left
// out, and so is the package's Tabaung full moon, whose date it does not compute (a constant
// 23 December); that day is taken from the moon phase below instead. So is Independence Day,
// which the package puts on 14 January: it is 4 January.
function holidaysOf(year) {
    const byDay = {};
    for (const h of MyanmarDate.getHolidaysOfYear(year, { lang: 'en' })) {
        if (h.culture === 'chinese' || !HOLIDAYS[h.key]) continue;
        (byDay[h.month + '/' + h.day] = byDay[h.month + '/' + h.day] || []).push(h.key);
    }
    return byDay;
}

const sql = [
    'BEGIN;',
    "CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');",
    "INSERT INTO android_metadata VALUES ('en_US');",
    'CREATE TABLE data (_id INTEGER PRIMARY KEY, yearEN INTEGER NOT NULL, monthEN INTEGER NOT NULL, ' +
        'dayEN INTEGER NOT NULL, yearMM TEXT NOT NULL, monthMM TEXT NOT NULL, dayMM TEXT NOT NULL, ' +
        'holidayMM TEXT NOT NULL, wkdayEN TEXT NOT NULL, specialMM TEXT NOT NULL, ' +
        'dragonHeadMM TEXT NOT NULL, sabbathMM TEXT NOT NULL);',
    'CREATE TABLE user_note (_id INTEGER PRIMARY KEY AUTOINCREMENT, yearEN INTEGER, monthEN INTEGER, ' +
        'dayEN INTEGER, note TEXT, dayColor INTEGER, dayIndex INTEGER, weekday TEXT);',
    'CREATE TABLE birthdays (_id INTEGER PRIMARY KEY AUTOINCREMENT, fid TEXT, source TEXT, name TEXT, ' +
        'yearEN INTEGER, monthEN INTEGER, dayEN INTEGER, reminder INTEGER, dayIndex INTEGER, phone TEXT);',
];
for (const t of ['immediate_notice', 'day_notice', 'week_notice']) {
    sql.push('CREATE TABLE ' + t + ' (_id INTEGER PRIMARY KEY AUTOINCREMENT, fid TEXT, name TEXT, ' +
        'yearEN INTEGER, monthEN INTEGER, dayEN INTEGER, dayIndex INTEGER);');
}
sql.push('CREATE TABLE events (_id INTEGER PRIMARY KEY, summary TEXT, description TEXT, detailURL TEXT, ' +
    'imgSrc TEXT, location TEXT, yearEN INTEGER, monthEN INTEGER, dayEN INTEGER, start_time TEXT, ' +
    'end_time TEXT, priority INTEGER);');

// The package prints a number on every astro reading; keep the run quiet.
const log = console.log;
console.log = () => {};

let id = 0;
for (let year = FIRST_YEAR; year <= LAST_YEAR; year++) {
    const holidays = holidaysOf(year);
    for (const day = new Date(Date.UTC(year, 0, 1)); day.getUTCFullYear() === year;
         day.setUTCDate(day.getUTCDate() + 1)) {
        const month = day.getUTCMonth();
        const dayEN = day.getUTCDate();
        const date = new MyanmarDate({ year, month: month + 1, day: dayEN }, { lang: 'en' });
        const raw = date.getRaw();
        const astro = date.astro;

        let monthMM = MONTHS[raw.month];
        if (raw.month === 0) monthMM = 'Pahtama ' + monthMM;
        else if (raw.month === 4 && raw.yearOverlap.myanmarYearType !== 0) monthMM = 'Dutiya ' + monthMM;
        if (raw.myanmarMonthType === 1) monthMM = 'Hnaung ' + monthMM;

        const dayMM = ['Lasan ' + raw.fortnightDay + ' Yet', 'Lapyae',
            'Lasote ' + raw.fortnightDay + ' Yet', 'Lakwe'][raw.moonPhase];

        const holidayKeys = holidays[(month + 1) + '/' + dayEN] || [];
        const holidayNames = holidayKeys.map(k => (k === 'thingyan' && raw.month === 7) ? 'Thadingyut' : HOLIDAYS[k]);
        if (raw.month === 12 && raw.moonPhase === 1) holidayNames.push('Tabaung Full Moon Day');
        if (month === 0 && dayEN === 4) holidayNames.push('Independence Day');

        const special = [];
        if (astro.yatyaza) special.push('Yatyaza');
        if (astro.pyathada) special.push('Pyathada');

        const sabbathMM = astro.sabbath ? 'Uposatha' : (astro.sabbatheve ? 'Uposatha Eve' : '');

        sql.push('INSERT INTO data VALUES (' + [++id, year, month, dayEN].join(',') + ',' + [
            String(raw.year), monthMM, dayMM, holidayNames.join(', '),
            raw.weekDayName.substring(0, 3).toUpperCase(), special.join(', '),
            'Nagar Khaung ' + DRAGON_HEAD[astro.nagahle] + ' Hlae', sabbathMM].map(q).join(',') + ');');
    }
}
console.log = log;
sql.push('COMMIT;');

const tmp = path.join(fs.mkdtempSync(path.join(os.tmpdir(), 'mmdb-')), 'MmYearX.db');
execFileSync('sqlite3', [tmp], { input: sql.join('\n') + '\n' });
execFileSync('sqlite3', [tmp, 'VACUUM;']);
fs.mkdirSync(path.dirname(OUT), { recursive: true });
fs.writeFileSync(OUT, zlib.gzipSync(fs.readFileSync(tmp), { level: 9 }));
fs.rmSync(path.dirname(tmp), { recursive: true });
console.log('wrote ' + OUT + ' (' + id + ' days)');
