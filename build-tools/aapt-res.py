#!/usr/bin/env python3
"""Compiles src/main/res with Debian's aapt so that every id matches the hand-written
com.android.support.R, whose colors sit at type 0x01.

aapt v1 insists on 'attr' as the first type (0x01), so the colors are built at a spare type
id and the two type ids are then swapped in the compiled table, in the compiled XML files and
in the generated R.java. Usage: aapt-res.py FRAMEWORK_RES_APK OUT_DIR
"""
import os, re, shutil, struct, subprocess, sys, zipfile

FRAMEWORK, OUT = sys.argv[1], sys.argv[2]
SPARE = 0x08  # the type id the colors are built at before the swap
res = os.path.join(OUT, "res")
shutil.rmtree(OUT, ignore_errors=True)
shutil.copytree("src/main/res", res)
public = os.path.join(res, "values", "public.xml")
text = open(public, encoding="utf-8").read()
open(public, "w", encoding="utf-8").write(text.replace('id="0x7f01', 'id="0x7f%02x' % SPARE))
gen = os.path.join(OUT, "r")
os.makedirs(gen)
apk = os.path.join(OUT, "resources.ap_")
subprocess.run(["aapt", "package", "-f", "-M", "src/main/AndroidManifest.xml", "-S", res, "-I", FRAMEWORK,
                "-m", "-J", gen, "-F", apk + ".tmp"], check=True)

def swap(t):
    return {1: SPARE, SPARE: 1}.get(t, t)

# A Res_value that references this package: size 8, res0 0, dataType 1 (reference), data.
REF = re.compile(rb"\x08\x00\x00\x01(..)([\x01" + bytes([SPARE]) + rb"])\x7f", re.S)

def refs(data):
    return REF.sub(lambda m: b"\x08\x00\x00\x01" + m.group(1) + bytes([swap(m.group(2)[0])]) + b"\x7f", data)

def table(data):
    data = bytearray(refs(bytes(data)))
    pos = struct.unpack_from("<H", data, 2)[0]
    while pos < len(data):
        kind, head, size = struct.unpack_from("<HHI", data, pos)
        if kind == 0x0200:  # package: swap the two type names, then walk its chunks
            strings = pos + struct.unpack_from("<I", data, pos + 268)[0]
            offsets = strings + struct.unpack_from("<H", data, strings + 2)[0]
            a, b = offsets, offsets + 4 * (SPARE - 1)
            data[a:a + 4], data[b:b + 4] = data[b:b + 4], data[a:a + 4]
            pos += head
            continue
        if kind in (0x0201, 0x0202):  # type and type spec: the id byte follows the header
            data[pos + 8] = swap(data[pos + 8])
        pos += size
    return bytes(data)

with zipfile.ZipFile(apk + ".tmp") as src, zipfile.ZipFile(apk, "w") as dst:
    for item in src.infolist():
        data = src.read(item.filename)
        if item.filename == "resources.arsc":
            data = table(data)
        elif item.filename.endswith(".xml"):
            data = refs(data)
        dst.writestr(item, data)
os.remove(apk + ".tmp")
for root, _, names in os.walk(gen):
    for name in names:
        path = os.path.join(root, name)
        java = open(path, encoding="utf-8").read()
        java = re.sub(r"0x7f(0[1-9a-f])", lambda m: "0x7f%02x" % swap(int(m.group(1), 16)), java)
        open(path, "w", encoding="utf-8").write(java)
