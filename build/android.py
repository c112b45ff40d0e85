"""Run by Maven: AAR classes into target/classes, R from Debian's aapt, view bindings, Robolectric's config."""
import glob, os, re, subprocess, zipfile

T, gen = 'target', 'target/generated-sources/android'
deps = dict(l.strip().replace('\\:', ':').split('=', 1) for l in open(T + '/dependencies.properties') if '=' in l)
res, packages = ['-S', 'src/main/res'], []
os.makedirs(gen + '/com/obsadex/play/databinding', exist_ok=True)
for key in (k for k in deps if k.endswith(':aar')):
    out = f'{T}/aar/{key.split(":")[1]}'
    zipfile.ZipFile(deps[key]).extractall(out)
    if os.path.exists(out + '/classes.jar'):
        zipfile.ZipFile(out + '/classes.jar').extractall(T + '/classes')
    packages.append(re.search(r'package="([^"]+)"', open(out + '/AndroidManifest.xml').read())[1])
    for values in glob.glob(out + '/res/values*/*.xml'):  # what aapt v1 can't read
        text = open(values).read().replace('<id name=', '<item type="id" name=')
        open(values, 'w').write(text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>'))
    res += ['-S', out + '/res'] if os.path.isdir(out + '/res') else []
subprocess.run(['aapt', 'p', '-f', '-m', '--auto-add-overlay', '--extra-packages', ':'.join(packages), '-M',
                'src/main/AndroidManifest.xml', *res, '-I', '/usr/share/android-framework-res/framework-res.apk',
                '-F', T + '/resources.apk', '-J', gen], check=True)

view = lambda tag: tag if '.' in tag else ('android.view.' if tag == 'View' else 'android.widget.') + tag
for layout in glob.glob('src/main/res/layout/*.xml'):  # as the Android build's view binding makes them
    name = os.path.basename(layout)[:-4]
    cls = ''.join(p.capitalize() for p in name.split('_')) + 'Binding'
    ids = re.findall(r'<([\w.]+)\s[^>]*?android:id="@\+id/(\w+)"', open(layout).read())
    open(f'{gen}/com/obsadex/play/databinding/{cls}.java', 'w').write(f'''package com.obsadex.play.databinding;
import android.view.View;
import com.hnhmc.music.R;
public final class {cls} implements androidx.viewbinding.ViewBinding {{
  private final View rootView;
{''.join(f'  public final {view(t)} {i};{chr(10)}' for t, i in ids)}  private {cls}(View root) {{
    rootView = root;
{''.join(f'    {i} = root.findViewById(R.id.{i});{chr(10)}' for t, i in ids)}  }}
  public View getRoot() {{ return rootView; }}
  public static {cls} inflate(android.view.LayoutInflater inflater) {{ return bind(inflater.inflate(R.layout.{name}, null, false)); }}
  public static {cls} bind(View view) {{ return new {cls}(view); }}
}}
''')

android = next(v for k, v in deps.items() if k.startswith('org.robolectric:android-all:'))
subprocess.run(['javac', '-nowarn', '-d', T + '/classes', '-cp', f'{android}:{T}/classes',
                *glob.glob(gen + '/**/*.java', recursive=True)], check=True)
os.makedirs(T + '/test-classes/com/android/tools', exist_ok=True)
open(T + '/test-classes/com/android/tools/test_config.properties', 'w').write(
    f'android_merged_manifest={os.path.abspath("src/main/AndroidManifest.xml")}\n'
    f'android_resource_apk={os.path.abspath(T + "/resources.apk")}\n')
