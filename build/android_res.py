#!/usr/bin/env python3
"""Android resource step of a Maven (no SDK, no Gradle) build, for a Robolectric host.

Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin wrote the
ordered lists of AAR files (build-classpath -DincludeTypes=aar) to target/aar-main.txt
(compile+runtime scope) and target/aar-test.txt (all scopes).

1. unpacks each AAR into target/aar/<group>.<artifact>-<version>/
2. puts its classes on the class path: classes.jar and libs/*.jar are unpacked into
   target/classes (main AARs) or target/test-classes (test-only AARs such as
   androidx.test:monitor); META-INF/services files are concatenated
3. copies each library res/ into target/aar-res/<name>/, rewritten so that Debian's aapt
   (v1, Android 10) accepts what aapt2 accepts:
     <id name="x"/>             -> <item type="id" name="x"/>
     <macro name="m">v</macro>  -> dropped, every @macro/m replaced by v
     duplicate <attr> in one <declare-styleable> -> kept once
     <attr name="android:x" format=".."/>   -> format dropped (can't redefine android attrs)
     <dimen name="d">30%</dimen>            -> <item type="dimen" format="fraction">
     "@id/x" in layouts etc.                -> "@+id/x" (aapt2 allows forward refs)
   (src/main/res is copied to target/app-res with the same rewrites)
4. framework symbols newer than Debian's framework-res.apk (API 29) that the resources
   use (android:attr/lStar, @android:color/system_accent1_600, ...) are put into a small
   extra "android" package (target/framework-extra.apk, package id 0x01) whose ids are
   the real ones read from android-all's android.R$<type> classes; aapt gets it as a
   second -I.  (aapt drops an XML *attribute* whose name is such a new attr, with a
   warning; declare-styleable entries and @android:... references work.)
5. runs aapt once over app res + library res (app first = highest priority) with
   --auto-add-overlay and --extra-packages for every library package, making
   target/generated-sources/r/**/R.java and the resource APK target/resources.ap_
   (manifest + resources.arsc + compiled XML + assets) that Robolectric loads.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

BASE = os.path.abspath(sys.argv[1])
APP_PKG = sys.argv[2]
ANDROID_ALL = sys.argv[3]          # path of org.robolectric:android-all jar (provided dep)
LOCAL_REPO = os.path.abspath(sys.argv[4]) if len(sys.argv) > 4 else None   # ${settings.localRepository}
APP_EXTRA_PKGS = sys.argv[5].split(':') if len(sys.argv) > 5 and sys.argv[5] else []   # more R packages of the app's own resources
T = os.environ.get('ANDROID_RES_TARGET') or os.path.join(BASE, 'target')
FRAMEWORK = os.environ.get('ANDROID_FRAMEWORK_RES', '/usr/share/android-framework-res/framework-res.apk')
AAPT = os.environ.get('AAPT', 'aapt')
ANDROID_NS = 'http://schemas.android.com/apk/res/android'


def log(*a):
    print('[android-res]', *a, flush=True)


def read_list(name):
    p = os.path.join(T, name)
    if not os.path.exists(p):
        return []
    return [x for x in open(p).read().strip().split(os.pathsep) if x]


def unpack_jar(jar, out):
    with zipfile.ZipFile(jar) as z:
        for info in z.infolist():
            n = info.filename
            if info.is_dir() or n == 'module-info.class' or n == 'META-INF/MANIFEST.MF' \
                    or re.match(r'META-INF/[^/]+\.(SF|RSA|DSA)$', n) or n.startswith('META-INF/versions/'):
                continue
            dest = os.path.join(out, n)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            data = z.read(info)
            if n.startswith('META-INF/services/') and os.path.exists(dest):
                old = open(dest, 'rb').read()
                if data not in old:
                    data = old.rstrip(b'\n') + b'\n' + data
            with open(dest, 'wb') as f:
                f.write(data)


# ---------------------------------------------------------------- 0: Jetifier
# Libraries built on the android.support classes (MaterialEditText) are rewritten to AndroidX,
# as Gradle's Jetifier does, by build/jetifier/Jetify.java.
JETIFY = ('/com/rengwuxian/',)


def jetified(aar):
    if not any(x in aar for x in JETIFY):
        return aar
    out = os.path.join(T, 'jetified', os.path.basename(aar))
    if not os.path.exists(out) or os.path.getmtime(aar) > os.path.getmtime(out):
        cp_file = os.path.join(T, 'jetifier-cp.txt')
        if not os.path.exists(cp_file):
            subprocess.run(['mvn', '-q', '-B', '-f', os.path.join(BASE, 'build', 'jetifier', 'pom.xml'),
                            'org.apache.maven.plugins:maven-dependency-plugin:3.8.1:build-classpath',
                            '-Dmdep.outputFile=' + cp_file], check=True)
        os.makedirs(os.path.dirname(out), exist_ok=True)
        subprocess.run(['java', '-cp', open(cp_file).read().strip(), os.path.join(BASE, 'build', 'jetifier', 'Jetify.java'),
                        aar, out], check=True, stderr=subprocess.DEVNULL)
        log('jetified', os.path.basename(aar))
    return out


# ---------------------------------------------------------------- 1 + 2: unpack AARs
main_aars = [jetified(a) for a in read_list('aar-main.txt')]
all_aars = [jetified(a) for a in read_list('aar-test.txt')] or main_aars
main_set = set(main_aars)
libs = []   # (name, dir, package) of main AARs, in Maven's class path order
for aar in all_aars:
    name = os.path.basename(aar)[:-4]
    if LOCAL_REPO and os.path.abspath(aar).startswith(LOCAL_REPO + os.sep):
        parts = os.path.relpath(aar, LOCAL_REPO).split(os.sep)   # group/.../artifact/version/file
        name = '.'.join(parts[:-3]) + '.' + name                 # io.reactivex.rxandroid-1.2.1 etc.
    d = os.path.join(T, 'aar', name)
    stamp = os.path.join(d, '.stamp')
    fresh = not os.path.exists(stamp) or os.path.getmtime(aar) > os.path.getmtime(stamp)
    if fresh:
        shutil.rmtree(d, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(d)
    out = os.path.join(T, 'classes' if aar in main_set else 'test-classes')
    cstamp = os.path.join(out, '.aar-' + name)
    if fresh or not os.path.exists(cstamp):
        jars = [os.path.join(d, 'classes.jar')]
        libdir = os.path.join(d, 'libs')
        if os.path.isdir(libdir):
            jars += [os.path.join(libdir, j) for j in sorted(os.listdir(libdir)) if j.endswith('.jar')]
        for j in jars:
            if os.path.exists(j):
                unpack_jar(j, out)
        os.makedirs(out, exist_ok=True)
        open(cstamp, 'w').close()
    open(stamp, 'a').close()
    if aar in main_set:
        m = re.search(r'package="([^"]+)"', open(os.path.join(d, 'AndroidManifest.xml')).read())
        libs.append((name, d, m.group(1) if m else None))
log('unpacked %d AARs (%d main)' % (len(all_aars), len(libs)))

# ---------------------------------------------------------------- 3: rewrite library res
RES_OUT = os.path.join(T, 'aar-res')
shutil.rmtree(RES_OUT, ignore_errors=True)
macros = {}
MACRO_RE = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>\s*', re.S)
for name, d, pkg in libs:
    res = os.path.join(d, 'res')
    if not os.path.isdir(res):
        continue
    for sub in os.listdir(res):
        if sub.startswith('values'):
            for f in os.listdir(os.path.join(res, sub)):
                if f.endswith('.xml'):
                    for k, v in MACRO_RE.findall(open(os.path.join(res, sub, f), encoding='utf-8').read()):
                        macros[k] = v.strip()


def expand_macros(text):
    for _ in range(10):
        new = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
        if new == text:
            break
        text = new
    return text


ATTR_RE = re.compile(r'<attr\b[^>]*?/>|<attr\b[^>]*?>.*?</attr>', re.S)


def dedupe_styleable(m):
    seen = set()

    def one(a):
        n = re.search(r'name="([^"]+)"', a.group(0)).group(1)
        if n in seen:
            return ''
        seen.add(n)
        return a.group(0)
    return m.group(1) + ATTR_RE.sub(one, m.group(2)) + m.group(3)


def fix_values(text):
    text = MACRO_RE.sub('', text)
    # an android: attr can't be redefined: drop format= from <attr name="android:x" format=".."/>
    text = re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', text)
    text = re.sub(r'<attr\s+name="(android:[^"]+)"\s+format="[^"]*"\s*/>', r'<attr name="\1"/>', text)
    # aapt2 takes a fraction in <dimen>; aapt v1 needs an explicit format
    text = re.sub(r'<dimen\s+name="([^"]+)"\s*>\s*([-0-9.]+%p?)\s*</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'(<declare-styleable\b[^>]*>)(.*?)(</declare-styleable>)', dedupe_styleable, text, flags=re.S)
    return text


def copy_res(res, out):
    for root, _, files in os.walk(res):
        rel = os.path.relpath(root, res)
        os.makedirs(os.path.join(out, rel), exist_ok=True)
        for f in files:
            src, dst = os.path.join(root, f), os.path.join(out, rel, f)
            if f.endswith('.xml'):
                text = open(src, encoding='utf-8').read()
                if rel.split(os.sep)[0].startswith('values'):
                    text = fix_values(text)
                else:
                    # aapt2 accepts @id/x before the @+id/x that defines it; aapt v1 does not
                    text = re.sub(r'"@id/', '"@+id/', text)
                if '@macro/' in text:
                    text = expand_macros(text)
                open(dst, 'w', encoding='utf-8').write(text)
            else:
                shutil.copyfile(src, dst)


res_dirs, pkgs = [], []
for name, d, pkg in libs:
    res = os.path.join(d, 'res')
    if not os.path.isdir(res) or not os.listdir(res):
        continue
    out = os.path.join(RES_OUT, name)
    copy_res(res, out)
    res_dirs.append(out)
    if pkg and pkg != APP_PKG:
        pkgs.append(pkg)

# ---------------------------------------------------------------- 4: framework symbols newer than API 29
app_res = os.path.join(T, 'app-res')      # src/main/res, rewritten the same way
shutil.rmtree(app_res, ignore_errors=True)
if os.path.isdir(os.path.join(BASE, 'src', 'main', 'res')):
    copy_res(os.path.join(BASE, 'src', 'main', 'res'), app_res)
all_res = [app_res] + res_dirs
dump = subprocess.run([AAPT, 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
known = set(re.findall(r'spec resource 0x[0-9a-f]+ android:([a-z-]+/[^:\s]+):', dump))
REF_RE = re.compile(r'\bandroid:([A-Za-z_][A-Za-z0-9_]*)\s*=|name="android:([A-Za-z_][A-Za-z0-9_]*)"'
                    r'|@android:([a-z-]+)/([A-Za-z0-9_.]+)|\?android:(?:attr/)?([A-Za-z_][A-Za-z0-9_]*)')
wanted = set()
for r in all_res:
    for root, _, files in os.walk(r):
        for f in files:
            if f.endswith('.xml'):
                for m in REF_RE.finditer(open(os.path.join(root, f), encoding='utf-8').read()):
                    if m.group(1) or m.group(2) or m.group(5):
                        wanted.add(('attr', m.group(1) or m.group(2) or m.group(5)))
                    else:
                        wanted.add((m.group(3), m.group(4)))
missing = sorted(x for x in wanted if '%s/%s' % x not in known)
extra_apk = None
if missing:
    types = sorted({t for t, _ in missing})
    ids = {}
    for t in types:
        jp = subprocess.run(['javap', '-constants', '-classpath', ANDROID_ALL, 'android.R$' + t],
                            capture_output=True, text=True).stdout
        for n, v in re.findall(r'public static final int (\w+) = (-?\d+);', jp):
            ids[(t, n)] = int(v)
    placeholder = {'color': '<color name="%s">#00000000</color>', 'dimen': '<dimen name="%s">0dp</dimen>',
                   'string': '<string name="%s"></string>', 'integer': '<integer name="%s">0</integer>',
                   'bool': '<bool name="%s">false</bool>', 'drawable': '<drawable name="%s">#00000000</drawable>',
                   'style': '<style name="%s"/>', 'id': '<item type="id" name="%s"/>',
                   'attr': '<attr name="%s" format="reference|color|boolean|integer|float|dimension|fraction|string"/>'}
    lines, unresolved = [], []
    for t, n in missing:
        rid = ids.get((t, n.replace('.', '_')))
        if rid is None or t not in placeholder:
            unresolved.append('%s/%s' % (t, n))
            continue
        lines.append('  ' + placeholder[t] % n)
        lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (t, n, rid))
    fw = os.path.join(T, 'framework-extra')
    shutil.rmtree(fw, ignore_errors=True)
    os.makedirs(os.path.join(fw, 'res', 'values'))
    open(os.path.join(fw, 'AndroidManifest.xml'), 'w').write(
        '<manifest xmlns:android="%s" package="android"/>\n' % ANDROID_NS)
    open(os.path.join(fw, 'res', 'values', 'public.xml'), 'w').write(
        '<resources>\n' + '\n'.join(lines) + '\n</resources>\n')
    extra_apk = os.path.join(T, 'framework-extra.apk')
    subprocess.run([AAPT, 'package', '-f', '-x', '-M', os.path.join(fw, 'AndroidManifest.xml'),
                    '-S', os.path.join(fw, 'res'), '-I', FRAMEWORK, '-F', extra_apk],
                   check=True, stderr=subprocess.DEVNULL)
    log('framework-extra.apk: %d symbols newer than framework-res.apk%s' % (
        len(lines) // 2, (' (unresolved: %s)' % ', '.join(unresolved)) if unresolved else ''))

# ---------------------------------------------------------------- 5: aapt
rdir = os.path.join(T, 'generated-sources', 'r')
shutil.rmtree(rdir, ignore_errors=True)
os.makedirs(rdir)
cmd = [AAPT, 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
       '-M', os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml'),
       '-I', FRAMEWORK]
if extra_apk:
    cmd += ['-I', extra_apk]
if os.path.isdir(app_res):
    cmd += ['-S', app_res]
for r in res_dirs:
    cmd += ['-S', r]
assets = os.path.join(BASE, 'src', 'main', 'assets')
if os.path.isdir(assets):
    cmd += ['-A', assets]
extra_pkgs = sorted(set(pkgs + APP_EXTRA_PKGS))
if extra_pkgs:
    cmd += ['--extra-packages', ':'.join(extra_pkgs)]
cmd += ['-J', rdir, '-F', os.path.join(T, 'resources.ap_')]
p = subprocess.run(cmd, capture_output=True, text=True)
noise = re.compile(r'ResTable_typeSpec entry count inconsistent|is beyond type entryCount|'
                   r'Entry identifier 0x[0-9a-f]+ is larger than entry count|Package not found for resource #01')
for line in (p.stdout + p.stderr).splitlines():
    if line.strip() and not noise.search(line):
        print(line)
if p.returncode != 0:
    sys.exit('aapt failed (%d)' % p.returncode)
# aapt's R.java is mostly javadoc (2.5 MB per package): strip it, javac/kotlinc then read ~10x less
for root, _, files in os.walk(rdir):
    for f in files:
        if f == 'R.java':
            fp = os.path.join(root, f)
            src = open(fp, encoding='utf-8').read()
            src = re.sub(r'/\*.*?\*/', '', src, flags=re.S)
            src = re.sub(r'\n\s*\n', '\n', src)
            open(fp, 'w', encoding='utf-8').write(src)
log('R for %s + %d library packages, %s' % (APP_PKG, len(extra_pkgs), os.path.join(T, 'resources.ap_')))
