#!/usr/bin/env bash
# Run by Maven at generate-sources (argument: the target folder). Puts the classes of the AndroidX
# AARs on the class paths (main ones into classes, test-only ones into test-classes), makes the
# libraries' R classes and the resource apk with Debian's aapt, and writes Robolectric's
# test_config.properties.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
work=$target/aar
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$work/x" "$work/res" "$target/generated-sources/r"
mkdir -p "$work/x" "$work/res" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack() { # folder of AARs, classes folder
  for aar in "$1"/*.aar; do
    local dir=$work/x/$(basename "$aar" .aar)
    [ -d "$dir" ] && continue
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
  done
}
unpack "$work/main" "$target/classes"
unpack "$work/test" "$target/test-classes"

# The libraries' resources, with aapt2's <id name="x"/> written the way aapt v1 reads it.
resources=() packages=()
for aar in "$work"/main/*.aar; do
  name=$(basename "$aar" .aar) dir=$work/x/$(basename "$aar" .aar)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    cp -r "$dir/res" "$work/res/$name"
    find "$work/res/$name" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g' {} +
    resources+=(-S "$work/res/$name")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done

# framework-res.apk (API 29) lacks android:lStar, which core 1.13.1 uses: a tiny package declares it.
mkdir -p "$work/lstar/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$work/lstar/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > "$work/lstar/res/values/attrs.xml"
aapt package -f -x -M "$work/lstar/AndroidManifest.xml" -S "$work/lstar/res" -I "$framework" -F "$work/lstar.apk"

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resources[@]}" \
  -A "$base/src/main/assets" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I "$framework" -I "$work/lstar.apk" -J "$target/generated-sources/r" -F "$target/resources.apk" 2>&1 \
  | { grep -v -e 'beyond type entryCount' -e 'entry count inconsistent' || true; }
# The app keeps its given R.java.
rm -f "$target/generated-sources/r/com/valvario/rbcmediplaner/R.java"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=com.valvario.rbcmediplaner
PROPS
