#!/usr/bin/env bash
# Puts the classes of every aar on the classpath, builds the Android resources with Debian's aapt,
# generates R for the app, com.priridex.common and every support package with resources, and
# writes the config Robolectric reads to find them.
set -euo pipefail
base=$(pwd)
target="${1:-$base/target}"
work="$target/aar-unpacked"
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$work"

res_args=()
packages="com.priridex.common"
unpack() { # aar, classes output dir
    local aar=$1 out=$2 dir="$work/$(basename "$1" .aar)"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    if [ -f "$dir/classes.jar" ]; then (cd "$out" && jar xf "$dir/classes.jar"); fi
    rm -rf "$out/META-INF"
    if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
        res_args+=(-S "$dir/res")
        local pkg
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        packages="$packages:$pkg"
    fi
}
compile_aars=()
for aar in "$target"/aar/*.aar; do compile_aars+=("$(basename "$aar")"); unpack "$aar" "$target/classes"; done
for aar in "$target"/aar-test/*.aar; do
    case " ${compile_aars[*]} " in *" $(basename "$aar") "*) continue ;; esac
    unpack "$aar" "$target/test-classes"
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    --extra-packages "$packages" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -A src/main/assets -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.priridex.pspiletools
PROPS
