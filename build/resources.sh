#!/usr/bin/env bash
# Unpacks the AARs that copy-dependencies left in target/aar: their classes go on the classpath, and
# aapt packages their resources with the app's into the resource apk that Robolectric loads.
set -euo pipefail
target=$PWD/target
gen=$target/generated-sources/r
res=() packages=()
for scope in main test; do
  classes=$target/classes
  [ $scope = main ] || classes=$target/test-classes
  for aar in "$target"/aar/$scope/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ ! -f "$jar" ] || unzip -qo "$jar" -d "$classes"
    done
    if [ $scope = main ]; then
      [ ! -d "$dir/res" ] || res+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
  done
done
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -J "$gen" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/app.ap_"
rm "$gen/telsavia/monkey/game/R.java"
mkdir -p "$target/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=telsavia.monkey.game\n' \
  "$PWD/src/main/AndroidManifest.xml" "$target/app.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
