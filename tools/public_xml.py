#!/usr/bin/env python3
"""Writes src/main/res/values/ids.xml and public.xml from R.java, so that aapt gives every
resource that res/ defines the number that R.java holds. Run from the project's root after
adding or removing a resource: python3 tools/public_xml.py"""
import glob, os, re

R = open("src/main/java/com/ixvevio/CarPa/R.java", encoding="utf-8").read()
ids = {}
for block in re.finditer(r"class (\w+) \{(.*?)\n    \}", R, re.S):
    ids[block.group(1)] = re.findall(r"int (\w+) = (0x[0-9a-f]+);", block.group(2))

defined = {t: set() for t in ids}
for path in glob.glob("src/main/res/*/*"):
    folder, name = path.split(os.sep)[-2:]
    kind = folder.split("-")[0]
    if kind != "values":
        defined.setdefault(kind, set()).add(name.split(".")[0])
        continue
    if name in ("public.xml", "ids.xml"):
        continue
    text = open(path, encoding="utf-8").read()
    for tag, res in re.findall(r"<(string-array|integer-array|array|string|color|dimen|style|attr|drawable)\s+name=\"([^\"]+)\"", text):
        kind = "array" if tag.endswith("array") else tag
        defined.setdefault(kind, set()).add(res.replace(".", "_"))

with open("src/main/res/values/ids.xml", "w", encoding="utf-8") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for name, _ in ids["id"]:
        out.write(f'    <item type="id" name="{name}"/>\n')
    out.write("</resources>\n")

styles = {}
for path in glob.glob("src/main/res/values*/*.xml"):
    for res in re.findall(r"<style\s+name=\"([^\"]+)\"", open(path, encoding="utf-8").read()):
        styles[res.replace(".", "_")] = res

with open("src/main/res/values/public.xml", "w", encoding="utf-8") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for kind, entries in ids.items():
        for name, number in entries:
            if kind == "id" or name in defined.get(kind, ()):
                name = styles.get(name, name) if kind == "style" else name
                out.write(f'    <public type="{kind}" name="{name}" id="{number}"/>\n')
    out.write("</resources>\n")
