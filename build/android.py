#!/usr/bin/env python3
"""Android build step that Maven runs before compiling (BUILD.md).

Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes go to
target/classes, copies of their res/ folders get aapt 1's three fixes. Then one aapt call writes R
for the app and every library package, and the resource apk that Robolectric loads, whose paths
go to the test classpath's test_config.properties. Usage: android.py <project dir>
"""
import os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'

base = os.path.abspath(sys.argv[1])
target = os.path.join(base, 'target')
classes = os.path.join(target, 'classes')
libres = os.path.join(target, 'aar-res')
gen = os.path.join(target, 'generated-sources', 'aapt')
manifest = os.path.join(base, 'src', 'main', 'AndroidManifest.xml')


def fix(text):
    text = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]*)"', r'<attr name="\1"', text)
    text = re.sub(r'<attr name="(android:[^"]*)" format="[^"]*"', r'<attr name="\1"', text)
    return text.replace('"@id/', '"@+id/')


shutil.rmtree(libres, ignore_errors=True)
os.makedirs(classes, exist_ok=True)
packages, res_dirs = [], []
for aar in sorted(os.listdir(os.path.join(target, 'aars'))):
    name = aar[:-len('.aar')]
    with zipfile.ZipFile(os.path.join(target, 'aars', aar)) as z:
        packages.append(re.search(rb'package="([^"]+)"', z.read('AndroidManifest.xml')).group(1).decode())
        for entry in z.namelist():
            if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                jar = os.path.join(target, 'aar-jars', name + '-' + os.path.basename(entry))
                os.makedirs(os.path.dirname(jar), exist_ok=True)
                with open(jar, 'wb') as f:
                    f.write(z.read(entry))
                with zipfile.ZipFile(jar) as j:
                    for c in j.namelist():
                        if not c.startswith('META-INF/') and not c.endswith('/'):
                            j.extract(c, classes)
            elif entry.startswith('res/') and not entry.endswith('/'):
                out = os.path.join(libres, name, entry)
                os.makedirs(os.path.dirname(out), exist_ok=True)
                data = z.read(entry)
                if entry.endswith('.xml'):
                    data = fix(data.decode('utf-8')).encode('utf-8')
                with open(out, 'wb') as f:
                    f.write(data)
    if os.path.isdir(os.path.join(libres, name, 'res')):
        res_dirs.append(os.path.join(libres, name, 'res'))

os.makedirs(gen, exist_ok=True)
apk = os.path.join(target, 'resources.ap_')
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-J', gen, '-M', manifest,
       '-S', os.path.join(base, 'src', 'main', 'res')]
for d in res_dirs:
    cmd += ['-S', d]
cmd += ['--extra-packages', ':'.join(sorted(set(packages))), '-I', FRAMEWORK, '-F', apk]
subprocess.run(cmd, check=True)

config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w') as f:
    f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=de.ralnobex.dsupload\n'
            % (apk, manifest))
