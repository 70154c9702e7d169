#!/usr/bin/env python3
# usage: gen_public_xml.py R.java RES_DIR OUT_RES_DIR  -> OUT_RES_DIR/values/public.xml
# Pins only resources that exist in RES_DIR (aapt v1 errors on a <public> for an undefined
# resource); ids additionally get <item type="id"> so they exist even without a @+id.
import os, re, sys
import xml.etree.ElementTree as ET
from xml.sax.saxutils import quoteattr

r_java, res_dir, out_dir = sys.argv[1:4]
src = re.sub(r"//[^\n]*", "", re.sub(r"/\*.*?\*/", "", open(r_java, encoding="utf-8").read(), flags=re.S))
pinned = {}  # (type, java_name) -> id ; innermost "class x { ... }" bodies only
for m in re.finditer(r"class\s+(\w+)\s*\{([^{}]*)\}", src):
    for f in re.finditer(r"int\s+(\w+)\s*=\s*(0[xX][0-9a-fA-F]+|\d+)\s*;", m.group(2)):
        pinned[(m.group(1), f.group(1))] = int(f.group(2), 0)

present = {}  # (type, java_name) -> resource name ("AppTheme.Dark" -> java "AppTheme_Dark")
def add(rtype, name):
    present.setdefault((rtype, re.sub(r"[.\-:]", "_", name)), name)
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "bool": "bool", "integer": "integer",
              "style": "style", "attr": "attr", "plurals": "plurals", "array": "array", "string-array": "array",
              "integer-array": "array", "fraction": "fraction", "drawable": "drawable"}
for d in sorted(os.listdir(res_dir)):
    if not os.path.isdir(os.path.join(res_dir, d)):
        continue
    dtype = d.split("-")[0]
    for fn in sorted(os.listdir(os.path.join(res_dir, d))):
        path = os.path.join(res_dir, d, fn)
        if dtype == "values":
            for el in ET.parse(path).getroot():
                name = el.get("name")
                if not name:
                    continue
                if el.tag == "item":
                    add(el.get("type"), name)
                elif el.tag == "declare-styleable":
                    for a in el.iter("attr"):
                        if ":" not in a.get("name", ":"):
                            add("attr", a.get("name"))
                elif el.tag in VALUE_TAGS:
                    add(VALUE_TAGS[el.tag], name)
        else:
            add(dtype, fn[:-6] if fn.endswith(".9.png") else fn.rsplit(".", 1)[0])
        if fn.endswith(".xml"):
            for idname in re.findall(r"@\+id/([\w.]+)", open(path, encoding="utf-8").read()):
                add("id", idname)

out, skipped = [], []
for (rtype, jname), rid in sorted(pinned.items(), key=lambda kv: kv[1]):
    name = present.get((rtype, jname))
    if name is None:
        skipped.append("%s/%s" % (rtype, jname)); continue
    if rtype == "id":
        out.append('  <item type="id" name=%s/>' % quoteattr(name))
    out.append('  <public type=%s name=%s id="0x%08x"/>' % (quoteattr(rtype), quoteattr(name), rid))
os.makedirs(os.path.join(out_dir, "values"), exist_ok=True)
with open(os.path.join(out_dir, "values", "public.xml"), "w", encoding="utf-8") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % "\n".join(out))
unpinned = sorted("%s/%s" % k for k in present if k not in pinned)
print("gen_public_xml: pinned %d, skipped (not in res) %s, unpinned (not in R.java) %s"
      % (len(pinned) - len(skipped), skipped, unpinned))
