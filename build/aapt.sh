#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied (Maven puts no AAR on a class path),
# makes R and the resource APK with Debian's aapt, and writes Robolectric's test_config.properties.
# Test-only AAR classes go to target/test-libs, which surefire adds to the class path without scanning it.
set -eu
cd "$(dirname "$0")/.."
T="$PWD/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
res_args=()
packages=()
unpack() { # unpack AAR-folder class-folder
    for aar in "$T/aar/$1"/*.aar; do
        dir="${aar%.aar}"
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
        done
        if [ "$1" = main ]; then
            [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
}
mkdir -p "$T/classes" "$T/test-libs/com/android/tools" "$T/generated-sources/r"
unpack main "$T/classes"
unpack test "$T/test-libs"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M src/main/AndroidManifest.xml -I "$FRAMEWORK" -S src/main/res "${res_args[@]}" \
    -A src/main/assets -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-libs/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.melvitro.ybbdw
PROPS
