#!/usr/bin/env bash
# Unpacks the AARs that Maven copied under target/aar, puts their classes on the class path, runs
# Debian's aapt to make R and the compiled resources, and writes Robolectric's test_config.
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
aar=$target/aar
res_args=()
packages=()
for scope in main test; do
  out=$target/classes
  [ "$scope" = test ] && out=$aar/test-classes
  mkdir -p "$out"
  for f in "$aar/$scope"/*.aar; do
    [ -e "$f" ] || continue
    dir=${f%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$f" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    if [ "$scope" = main ]; then
      [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
gen=$target/generated-sources/r
mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.velnetec.rasnal
PROPS
