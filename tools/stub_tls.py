#!/usr/bin/env python3
"""usage: stub_tls.py HOSTS_FILE KEYSTORE PASSWORD
Makes, when the hosts file is newer, the stub server's TLS key pair with keytool (PKCS12), valid for every name in the
hosts file; the same file serves the app's JVM as its trust store."""
import os, subprocess, sys

hosts, keystore, password = sys.argv[1:4]
if not os.path.exists(keystore) or os.path.getmtime(keystore) < os.path.getmtime(hosts):
    if os.path.exists(keystore):
        os.remove(keystore)
    names = sorted({n for line in open(hosts, encoding="utf-8") if not line.startswith("#")
                    for n in line.split()[1:]})
    os.makedirs(os.path.dirname(keystore), exist_ok=True)
    subprocess.run(["keytool", "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=stub server", "-storetype", "PKCS12",
                    "-keystore", keystore, "-storepass", password, "-keypass", password,
                    "-ext", "SAN=" + ",".join("dns:" + n for n in names)], check=True)
    print("stub_tls: key for %d host names in %s" % (len(names), keystore))
