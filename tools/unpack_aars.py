#!/usr/bin/env python3
"""usage: unpack_aars.py AAR_DIR DEST_CLASSES_DIR [RES_DEST]
Extract classes.jar (and libs/*.jar) of every *.aar in AAR_DIR into DEST (skips META-INF).
With RES_DEST, the res/ and AndroidManifest.xml of each AAR that is not a support library
go to RES_DEST/<aar name>/, so that aapt can give them ids and write their R class."""
import io, os, sys, zipfile

aar_dir, dest = sys.argv[1:3]
res_dest = sys.argv[3] if len(sys.argv) > 3 else None
n = 0
for fn in sorted(os.listdir(aar_dir)) if os.path.isdir(aar_dir) else []:
    if not fn.endswith(".aar"):
        continue
    with zipfile.ZipFile(os.path.join(aar_dir, fn)) as aar:
        for entry in aar.namelist():
            if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                with zipfile.ZipFile(io.BytesIO(aar.read(entry))) as jar:
                    members = [m for m in jar.namelist() if not m.startswith("META-INF/")]
                    jar.extractall(dest, members)
                    n += len(members)
        res = [e for e in aar.namelist() if e.startswith("res/") and e.endswith(".xml")]
        if res_dest and res and not fn.startswith(("com.android.support.", "android.arch.")):
            aar.extractall(os.path.join(res_dest, fn[:-4]), res + ["AndroidManifest.xml"])
print("unpack_aars: %s -> %s (%d entries)" % (aar_dir, dest, n))
