#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class path, and runs Debian's aapt once to make R.java for the app and
# each library package, and the resource package (app.ap_) that Robolectric loads in tests.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aar
gen=$target/generated-sources/r
robo=$target/robolectric
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework is missing: apt-get install -y android-framework-res" >&2; exit 1; }
# AARs needed only by tests go on the test class path alone.
test_aars=" monitor espresso-idling-resource "
mkdir -p "$gen" "$robo" "$target/classes"
res_args=()
packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$aars/$name
  if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" 'classes.jar' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
    out=$target/classes; [[ $test_aars == *" $name "* ]] && out=$robo
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d "$out"
    touch "$dir/.unpacked"
  fi
  [[ $test_aars == *" $name "* ]] && continue
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  # androidx.cardview.R is part of the app's own sources.
  [ -n "$pkg" ] && [ "$pkg" != androidx.cardview ] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res_args[@]}" "${assets[@]}" -I "$framework" -J "$gen" -F "$robo/app.ap_" --extra-packages "$extra"
mkdir -p "$robo/com/android/tools"
cat > "$robo/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$robo/app.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.elnovik.wisesign.seychelles
PROPS
