#!/usr/bin/env bash
# Makes the Android side of the Maven build: unpacks the AARs that Maven copied to
# target/aars/{main,test}, puts their classes on the class path (target/classes, or target/test-classes for
# test-only AARs), makes R for the app and every AAR with resources by Debian's aapt, and writes the
# test_config.properties through which Robolectric finds the resource apk and the manifest.
set -euo pipefail
base=$1
target=$2
repo=$3
asm=$(ls "$repo"/org/ow2/asm/asm/9.*/asm-9.*.jar | sort -V | tail -n 1)
asmcommons=$(ls "$repo"/org/ow2/asm/asm-commons/9.*/asm-commons-9.*.jar | sort -V | tail -n 1)
framework=/usr/share/android-framework-res/framework-res.apk
work=$target/aar
rm -rf "$work" "$target/generated-sources/aapt"
mkdir -p "$work" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/aapt" "$target/aapt"
resargs=()
packages=()
for kind in main test; do
    dest=$target/classes
    [ "$kind" = test ] && dest=$target/test-classes
    for aar in "$target"/aars/$kind/*.aar; do
        [ -f "$aar" ] || continue
        dir=$work/$kind/$(basename "$aar" .aar)
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        # The SmartRefreshLayout 2.x jars are built against the support library: jetify them first.
        case $(basename "$aar") in
            refresh-*) java -cp "$asm:$asmcommons" "$base/build/Jetify.java" "$dir/classes.jar" "$dir/classes-jetified.jar"
                       mv "$dir/classes-jetified.jar" "$dir/classes.jar" ;;
        esac
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest"
        for jar in "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
        done
        if [ "$kind" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            resargs+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done

# aapt 10 reads resources up to API 29: rewrite what newer AARs write in their resources.
python3 - "$work/main" <<'PY'
import os, re, shutil, sys
root = sys.argv[1]
macros = {}
for d, _, files in os.walk(root):
    for f in files:
        if f.endswith('.xml') and '/res/values' in d:
            for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(os.path.join(d, f), encoding='utf-8').read()):
                macros[m.group(1)] = m.group(2).strip()
for d in [os.path.join(dp, x) for dp, dn, _ in os.walk(root) if dp.endswith('/res') for x in dn]:
    v = re.search(r'-v(\d+)(-|$)', os.path.basename(d))
    if v and int(v.group(1)) > 29:
        shutil.rmtree(d)
for d, _, files in os.walk(root):
    if '/res/' not in d + '/':
        continue
    for f in files:
        if not f.endswith('.xml'):
            continue
        p = os.path.join(d, f)
        s = open(p, encoding='utf-8').read()
        o = s
        for _ in range(3):
            s = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), s)
        s = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', s)
        s = re.sub(r'\s*android:lStar="[^"]*"', '', s)
        s = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', s)
        if os.path.basename(d).startswith('values'):
            s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
            s = re.sub(r'<attr\b[^>]*name="android:[^"]*"[^>]*>', lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), s)
            s = re.sub(r'<dimen name="([^"]+)">([-0-9.]+%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', s)
        else:
            s = re.sub(r'"@id/', '"@+id/', s)
        if s != o:
            open(p, 'w', encoding='utf-8').write(s)
PY

extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${resargs[@]}" "${assets[@]}" \
    --extra-packages "$extra:com.hyphenate.easeui:com.hyphenate.helpdesk" \
    -J "$target/generated-sources/aapt" -F "$target/aapt/resources.ap_"

# android:lStar is dropped above; androidx.core still reads its styleable index.
find "$target/generated-sources/aapt" -name R.java -exec grep -l 'ColorStateListItem_lStar' {} + 2>/dev/null | while read -r r; do
    grep -q 'ColorStateListItem_android_lStar' "$r" ||
        sed -i 's/^\(\s*\)public static final int ColorStateListItem_lStar = \([0-9]*\);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' "$r"
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/aapt/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=cn.com.zenratix.www.doctor
PROPS
