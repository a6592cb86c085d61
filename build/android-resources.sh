#!/usr/bin/env bash
# Unpacks the AARs' classes onto the class path and runs Debian's aapt once, which writes R.java
# (for the plug-in and every AAR with resources) and the resources package Robolectric loads, with
# the stand-in host app's assets (stubs/assets).
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
res_args=()
packages=()

unpack() { # $1 aar folder, $2 class output folder
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$target/aars/unpacked/$(basename "$aar" .aar)
    mkdir -p "$dir" "$2"
    (cd "$dir" && jar xf "$OLDPWD/$aar")
    for classes in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$classes" ] && (cd "$2" && jar xf "$OLDPWD/$classes")
    done
    rm -rf "$2/META-INF"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
}

unpack $target/aars/main $target/classes
main_res=("${res_args[@]}")
main_packages=("${packages[@]}")
unpack $target/aars/test $target/test-classes

mkdir -p $target/generated-sources/r $target/android
extra=$(IFS=:; echo "${main_packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${main_res[@]}" \
  -I $framework -J $target/generated-sources/r ${extra:+--extra-packages "$extra"} \
  -A stubs/assets -F $target/android/resources.ap_

mkdir -p $target/test-classes/com/android/tools
cat > $target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/android/resources.ap_
android_custom_package=com.jalnoren.plugin.videool
PROPS
