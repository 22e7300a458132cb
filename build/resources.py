#!/usr/bin/env python3
"""Builds target/resources.ap_ with aapt, every resource id pinned to the value R.java gives it.

R.java is the source of the ids: for each resource present in src/main/res,
a values/public.xml is written (ids all declared), then aapt packages res, assets and manifest.
"""
import os, re, shutil, subprocess, sys, zipfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
src, target = os.path.join(root, 'src/main'), os.path.join(root, 'target')
res = os.path.join(target, 'res')
shutil.rmtree(res, ignore_errors=True)
shutil.copytree(os.path.join(src, 'res'), res)

rjava = open(os.path.join(src, 'java/com/bralevo/weixun/R.java'), encoding='utf-8').read()
ids = {}
for block in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', rjava, re.S):
    if block.group(1) != 'styleable':
        ids[block.group(1)] = re.findall(r'int (\w+)=(0x[0-9a-f]+);', block.group(2))

present = set()
values_tags = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'bool': 'bool',
               'integer': 'integer', 'attr': 'attr', 'string-array': 'array', 'integer-array': 'array',
               'array': 'array'}
for folder in os.listdir(res):
    kind = folder.split('-')[0]
    for name in os.listdir(os.path.join(res, folder)):
        path = os.path.join(res, folder, name)
        if kind != 'values':
            present.add((kind, name.split('.')[0]))
            continue
        text = open(path, encoding='utf-8').read()
        for tag, name in re.findall(r'<([\w-]+)\s+name="([\w.]+)"', text):
            if tag in values_tags:
                present.add((values_tags[tag], name.replace('.', '_')))
        for kind2, name in re.findall(r'<item\s+type="(\w+)"\s+name="(\w+)"', text):
            present.add((kind2, name))

lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
styles = {n.replace('.', '_'): n for n in re.findall(r'<style\s+name="([\w.]+)"',
          ''.join(open(os.path.join(res, f, n), encoding='utf-8').read()
                  for f in os.listdir(res) if f.startswith('values') for n in os.listdir(os.path.join(res, f))))}
for kind, entries in ids.items():
    for name, value in entries:
        if kind == 'id':
            lines.append('  <item type="id" name="%s"/>' % name)
        elif (kind, name) not in present:
            continue
        lines.append('  <public type="%s" name="%s" id="%s"/>' % (kind, styles.get(name, name) if kind == 'style' else name, value))
lines.append('</resources>')
open(os.path.join(res, 'values/public.xml'), 'w', encoding='utf-8').write('\n'.join(lines) + '\n')

subprocess.run(['aapt', 'package', '-f', '-M', os.path.join(src, 'AndroidManifest.xml'), '-S', res,
                '-A', os.path.join(src, 'assets'), '-I', '/usr/share/android-framework-res/framework-res.apk',
                '-F', os.path.join(target, 'resources.ap_')], check=True)

aar = os.path.join(target, 'monitor/monitor.aar')
if os.path.exists(aar):
    with zipfile.ZipFile(aar) as z:
        open(os.path.join(target, 'monitor/classes.jar'), 'wb').write(z.read('classes.jar'))
