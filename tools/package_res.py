#!/usr/bin/env python3
"""usage: package_res.py AAPT FRAMEWORK_APK BASEDIR TARGET
Packages src/main/res (ids pinned to the committed R.java by gen_public_xml.py) and the
resources of the AARs unpacked into TARGET/aar-res into TARGET/app.apk. aapt writes R classes
only for those AARs' packages (into TARGET/generated-r); the app's own R is the committed one."""
import os, re, shutil, subprocess, sys

aapt, framework, base, target = sys.argv[1:5]
gen_r = os.path.join(target, "generated-r")
shutil.rmtree(gen_r, ignore_errors=True)
os.makedirs(gen_r)
args = [aapt, "package", "-f", "--auto-add-overlay", "-M", os.path.join(base, "src/main/AndroidManifest.xml"),
        "-S", os.path.join(base, "src/main/res"), "-S", os.path.join(target, "generated-res")]
packages = []
lib_root = os.path.join(target, "aar-res")
for lib in sorted(os.listdir(lib_root)) if os.path.isdir(lib_root) else []:
    manifest = open(os.path.join(lib_root, lib, "AndroidManifest.xml"), encoding="utf-8").read()
    packages.append(re.search(r'package="([\w.]+)"', manifest).group(1))
    args += ["-S", os.path.join(lib_root, lib, "res")]
if os.path.isdir(os.path.join(base, "src/main/assets")):
    args += ["-A", os.path.join(base, "src/main/assets")]
if packages:
    args += ["--extra-packages", ":".join(packages), "-J", gen_r]
args += ["-I", framework, "-F", os.path.join(target, "app.apk")]
subprocess.run(args, check=True)
for folder, _, files in os.walk(gen_r):
    for fn in files:
        path = os.path.join(folder, fn)
        if "package com.edu.networkschool;" in open(path, encoding="utf-8").read():
            os.remove(path)
print("package_res: app.apk with R classes for %s" % packages)
