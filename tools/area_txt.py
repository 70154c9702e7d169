#!/usr/bin/env python3
# usage: area_txt.py DATA_JSON > src/main/assets/area.txt
# Writes src/main/assets/area.txt ("code name", a province, then each of its cities followed by its
# counties) from data.json of the npm package china-area-data (`npm pack china-area-data@5.0.1`).
# A municipality's city level is named as the municipality (110100 北京市, not 市辖区); the
# county-level "市辖区" rows, which name no county, are left out.
import json, sys

data = json.load(open(sys.argv[1], encoding='utf-8'))
lines = []
for province, province_name in data['86'].items():
    lines.append((province, province_name))
    for city, city_name in data.get(province, {}).items():
        if city_name == '市辖区' and city.endswith('00'):
            city_name = province_name
        if city_name != '市辖区':
            lines.append((city, city_name))
        for county, county_name in data.get(city, {}).items():
            if county_name != '市辖区':
                lines.append((county, county_name))
sys.stdout.buffer.write(''.join('%s %s\n' % line for line in lines).encode('utf-8'))
