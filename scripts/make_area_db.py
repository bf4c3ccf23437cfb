#!/usr/bin/env python3
"""Writes src/main/res/raw/area and search_area: SQLite files with the tables the app queries
(tb_core_area, tb_core_search_area), one row per district, for a few real provinces.
Run from the project's root: python3 scripts/make_area_db.py"""
import os, sqlite3

# province id, name, short name; city id, name, short name; districts (id, name, short name)
AREAS = [
    (110000, '北京市', '北京', 110100, '市辖区', '市辖区',
     [(110101, '东城区', '东城'), (110102, '西城区', '西城'), (110105, '朝阳区', '朝阳'), (110108, '海淀区', '海淀')]),
    (410000, '河南省', '河南', 410100, '郑州市', '郑州',
     [(410102, '中原区', '中原'), (410105, '金水区', '金水')]),
    (410000, '河南省', '河南', 419000, '省直辖县级行政区划', '省直辖',
     [(419001, '济源市', '济源')]),
    (430000, '湖南省', '湖南', 430100, '长沙市', '长沙',
     [(430102, '芙蓉区', '芙蓉'), (430104, '岳麓区', '岳麓')]),
    (430000, '湖南省', '湖南', 430300, '湘潭市', '湘潭',
     [(430302, '雨湖区', '雨湖')]),
    (440000, '广东省', '广东', 440100, '广州市', '广州',
     [(440104, '越秀区', '越秀'), (440106, '天河区', '天河')]),
    (440000, '广东省', '广东', 440300, '深圳市', '深圳',
     [(440304, '福田区', '福田'), (440305, '南山区', '南山')]),
    # a city without districts: its one row has no district
    (440000, '广东省', '广东', 441900, '东莞市', '东莞', [(0, '', '')]),
]


def write(path, table, full_names):
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    cols = ['province_id INTEGER', 'province_short_name TEXT', 'city_id INTEGER', 'city_short_name TEXT',
            'district_id INTEGER', 'district_short_name TEXT']
    if full_names:
        cols += ['province_name TEXT', 'city_name TEXT', 'district_name TEXT']
    db.execute('CREATE TABLE %s (_id INTEGER PRIMARY KEY AUTOINCREMENT, %s)' % (table, ', '.join(cols)))
    db.execute('CREATE TABLE android_metadata (locale TEXT)')
    db.execute("INSERT INTO android_metadata VALUES ('zh_CN')")
    for pid, pname, psname, cid, cname, csname, districts in AREAS:
        for did, dname, dsname in districts:
            row = [pid, psname, cid, csname, did, dsname]
            if full_names:
                row += [pname, cname, dname]
            db.execute('INSERT INTO %s (%s) VALUES (%s)' % (table, ', '.join(c.split()[0] for c in cols),
                                                          ', '.join('?' * len(row))), row)
    db.commit()
    db.execute('VACUUM')
    db.close()


if __name__ == '__main__':
    raw = os.path.join('src', 'main', 'res', 'raw')
    os.makedirs(raw, exist_ok=True)
    write(os.path.join(raw, 'area'), 'tb_core_area', True)
    write(os.path.join(raw, 'search_area'), 'tb_core_search_area', False)
