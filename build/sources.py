#!/usr/bin/env python3
"""Lays out the sources that the build compiles: every file under src/main/java except those
listed in build/left-out.txt (a path relative to src/main/java per line, '# reason' allowed),
as symbolic links under target/generated-sources/app, which both compilers read."""
import os
import shutil
import sys

BASE = os.path.abspath(sys.argv[1])
SRC = os.path.join(BASE, 'src', 'main', 'java')
OUT = os.path.join(BASE, 'target', 'generated-sources', 'app')
left_out = set()
with open(os.path.join(BASE, 'build', 'left-out.txt')) as f:
    for line in f:
        line = line.split('#', 1)[0].strip()
        if line:
            left_out.add(line)
shutil.rmtree(OUT, ignore_errors=True)
count = 0
for root, _, files in os.walk(SRC):
    for name in files:
        rel = os.path.relpath(os.path.join(root, name), SRC)
        if rel in left_out or not name.endswith(('.kt', '.java')):
            continue
        dest = os.path.join(OUT, rel)
        os.makedirs(os.path.dirname(dest), exist_ok=True)
        os.symlink(os.path.join(SRC, rel), dest)
        count += 1
print('[sources] %d files compiled, %d left out (build/left-out.txt)' % (count, len(left_out)), flush=True)
