#!/usr/bin/env bash
# Build step (generate-sources): puts the AARs' classes on the class path, compiles the app's and
# the AARs' resources with Debian's aapt, gives each AAR package an R class, and writes the
# test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
[ -f "$FRAMEWORK" ] || { echo "missing $FRAMEWORK: apt-get install aapt android-framework-res" >&2; exit 1; }

rm -rf "$T/aar-x" "$T/generated-sources/aapt-r"
mkdir -p "$T/aar-x/r" "$T/classes" "$T/test-classes" "$T/generated-sources/aapt-r"

res_dirs=()
packages=()
for aar in "$T"/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar-x/$name"
    unzip -q -o "$aar" -d "$dir"
    # Test-only AARs (androidx.test) go to the test classes, the rest to the main classes.
    dest="$T/classes"
    [ -f "$T/aar/main/$name.aar" ] || dest="$T/test-classes"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt v1 reads aapt2-era XML only after these rewrites.
        find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*") format="[^"]*"\s*/>#\1/>#g' \
            -e 's#<attr format="[^"]*" (name="android:[^"]*")\s*/>#<attr \1/>#g' \
            -e 's#<dimen name="([^"]*)">([-0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
        find "$dir/res" -name '*.xml' \( -path '*/layout*' -o -path '*/menu*' \) -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        res_dirs+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
done

aapt package -f --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_dirs[@]}" -A src/main/assets -I "$FRAMEWORK" \
    -F "$T/resources.ap_" -m -J "$T/aar-x/r" --custom-package morph.aapt

# aapt v1 wants attr as type 1, where R.java has anim: public.xml pins anim at type 4 (attr's
# type in R.java), and here the two types trade places, in the resources and in aapt's R.
python3 tools/swap_res_types.py "$T/resources.ap_" 1 4

# One full R with non-final nested classes; each AAR package's R extends it.
full="$T/generated-sources/aapt-r/morph/aapt/R.java"
mkdir -p "$(dirname "$full")"
sed -E -e 's/public static final class/public static class/' \
    -e 's/0x7f01([0-9a-f]{4})/0x7fXX\1/g' -e 's/0x7f04([0-9a-f]{4})/0x7f01\1/g' -e 's/0x7fXX([0-9a-f]{4})/0x7f04\1/g' \
    "$T/aar-x/r/morph/aapt/R.java" > "$full"
kinds=$(sed -n 's/^ *public static class \([a-z]*\) {/\1/p' "$full")
for pkg in $(printf '%s\n' "${packages[@]}" | sort -u); do
    out="$T/generated-sources/aapt-r/${pkg//.//}/R.java"
    [ -f "$out" ] && continue
    mkdir -p "$(dirname "$out")"
    {
        echo "package $pkg;"
        echo "public final class R {"
        for k in $kinds; do echo "    public static final class $k extends morph.aapt.R.$k {}"; done
        echo "}"
    } > "$out"
done

# Each resource that the app ships (res/values/public.xml) must have the number that the
# hand-written com.alridex.morph.R gives it.
python3 - "$full" src/main/java/com/alridex/morph/R.java src/main/res/values/public.xml <<'EOF'
import re, sys
def ids(path):
    text, out, kind = open(path).read(), {}, None
    for line in text.splitlines():
        m = re.match(r'\s*public static (?:final )?class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r'\s*public static (?:final )?int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', line)
        if m and kind != 'styleable':
            out[(kind, m.group(1))] = int(m.group(2), 0)
    return out
built, written = ids(sys.argv[1]), ids(sys.argv[2])
shipped = [(t, n.replace('.', '_')) for t, n in re.findall(r'<public type="(\w+)" name="([\w.]+)"', open(sys.argv[3]).read())]
drift = [f"{t}.{n}: R.java {written.get((t, n))}, aapt {built.get((t, n))}" for t, n in shipped
         if written.get((t, n)) != built.get((t, n))]
if drift:
    sys.exit("R.java and the resources disagree:\n" + "\n".join(drift))
EOF

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.alridex.morph
EOF
