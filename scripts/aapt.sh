#!/usr/bin/env bash
# Build step run by Maven (initialize phase), after the AARs are copied to target/aar/files
# (target: the build directory, given as the first argument, or ./target; the second argument,
# Maven's test class path, brings ASM for scripts/Jetify.java):
#  - unpacks each AAR to target/aar/lib/<group>-<artifact>, and its classes.jar (and libs/*.jar)
#    into target/aar/classes, copied to target/classes, which is on the compile and test class
#    path; the test-only AARs go to target/aar/test-classes, copied to target/test-classes;
#  - makes R for the app's package and every AAR's package, and the resource apk,
#    with Debian's aapt;
#  - writes com/android/tools/test_config.properties, by which Robolectric finds them.
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")/.."
base=$PWD
target=${1:-$base/target}
aar=$target/aar
framework=/usr/share/android-framework-res/framework-res.apk

merge() { # merge <out dir> <aar dir>...
    local out=$1; shift
    mkdir -p "$out"
    for d in "$@"; do
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -f "$j" ]; then (cd "$out" && unzip -qo "$j"); fi
        done
    done
}

unpack() { # unpack <dir of .aar files> <out dir>: prints each unpacked dir
    for f in "$1"/*.aar; do
        local d=$2/$(basename "$f" .aar)
        [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$f" -d "$d"; }
        echo "$d"
    done
}
mapfile -t libs < <(unpack "$aar/files" "$aar/lib")
mapfile -t tests < <(unpack "$aar/test-files" "$aar/test")
[ ${#libs[@]} -gt 0 ] || { echo "no AARs in $aar/files: run Maven's initialize phase" >&2; exit 1; }
if [ ! -f "$aar/classes/.done" ]; then
    merge "$aar/classes" "${libs[@]}"
    merge "$aar/test-classes" "${tests[@]}"
    touch "$aar/classes/.done"
fi
# slidinguppanel and picasso still call the old support library: point them at AndroidX
# (needs ASM: the class path that Maven hands in as the second argument)
if [ -n "${2:-}" ] && [ ! -f "$aar/classes/.jetified" ]; then
    java -cp "$2" "$base/scripts/Jetify.java" "$aar/classes/com/sothree/slidinguppanel" "$aar/classes/com/squareup/picasso"
    touch "$aar/classes/.jetified"
    rm -f "$target/classes/.aar-merged"
fi
if [ ! -f "$target/classes/.aar-merged" ]; then
    mkdir -p "$target/classes"
    cp -r "$aar/classes/." "$target/classes/"
    touch "$target/classes/.aar-merged"
fi
if [ ! -f "$target/test-classes/.aar-merged" ]; then
    mkdir -p "$target/test-classes"
    cp -r "$aar/test-classes/." "$target/test-classes/"
    touch "$target/test-classes/.aar-merged"
fi

# Resources of the AARs, with the two rewrites that Debian's aapt needs.
res_args=()
packages=()
mkdir -p "$aar/res"
for d in "${libs[@]}"; do
    name=$(basename "$d")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
    [ -d "$d/res" ] || continue
    out=$aar/res/$name
    if [ ! -d "$out" ]; then
        cp -r "$d/res" "$out"
        find "$out" -path '*/values*' -name '*.xml' -exec perl -0pi -e '
            s/<id\s+name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
            s/<attr\s+format="[^"]*"\s+name="(android:[^"]*)"/<attr name="$1"/g;
        ' {} +
    fi
    res_args+=(-S "$out")
done
# com.zenbefen.android.R is imported by the code too: it is made beside the app's R.
packages+=(com.zenbefen.android)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx com.newpalahsu.ttt | paste -sd: -)

gen=$target/generated-sources/r
mkdir -p "$gen" "$target/generated-test-resources/com/android/tools"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" \
    "${assets[@]}" \
    -I "$framework" \
    --extra-packages "$extra" \
    -J "$gen" \
    -F "$target/resources.ap_"

cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.newpalahsu.ttt
EOF
