#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class paths and compiles the app's and the libraries' resources
# with aapt (their assets merged with the app's): R sources for the app and each library package, the
# resource table for Robolectric.
set -euo pipefail
target="$1"; framework="$2"
base="$(cd "$(dirname "$0")/.." && pwd)"
work="$target/aar/unpacked"
rm -rf "$work" "$target/generated-sources/r"
mkdir -p "$work" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=(); packages=()
assets="$target/assets"; rm -rf "$assets"; mkdir -p "$assets"; cp -r "$base/src/main/assets/." "$assets/"
for scope in main test; do
  [ -d "$target/aar/$scope" ] || continue
  dest="$target/classes"; [ "$scope" = test ] && dest="$target/test-classes"
  for aar in "$target/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$work/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qo "$jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
    done
    if [ "$scope" = main ]; then
      if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
      if [ -d "$dir/assets" ]; then cp -rn "$dir/assets/." "$assets/"; fi
      if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
      fi
    fi
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res_args[@]}" -A "$assets" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  ${extra:+--extra-packages "$extra"}
# aapt writes a Manifest class too; the app keeps its own hand-written one.
find "$target/generated-sources/r" -name Manifest.java -delete
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.gardanex.ingenium.iitstudyforum
PROPS
