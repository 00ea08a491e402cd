#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs Maven copied into target/aars, puts their classes.jar on the
# class path (target/classes, test AARs into target/test-classes), runs Debian's aapt over the app's and the
# libraries' res/ to make R and resources.ap_, and writes Robolectric's test_config.properties.
set -euo pipefail
base="$1"
target="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework is missing: apt-get install android-framework-res" >&2; exit 1; }

mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/android" \
  "$target/generated-test-resources/com/android/tools"
res_args=() packages=()
for aar in "$target"/aars/*/*.aar; do
  [ -e "$aar" ] || continue
  dir="${aar%.aar}"
  scope="$(basename "$(dirname "$aar")")"
  unzip -qo "$aar" -d "$dir"
  out="$target/classes"
  [ "$scope" = test ] && out="$target/test-classes"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]
  done
  if [ "$scope" != test ] && [ -d "$dir/res" ]; then
    res_args+=(-S "$dir/res")
    pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
extra="$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" -I "$framework" \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/android/resources.ap_"
pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -n 1)"
cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/android/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=$pkg
PROPS
