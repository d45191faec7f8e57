#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class paths and runs Debian's aapt once: it generates R for the
# app and for every library, and the resources package that Robolectric reads.
# Run by Maven (generate-sources) from the project root; argument 1: framework-res.apk.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=target
aars=$t/aar
rm -rf "$aars" "$t/generated-sources/r"
mkdir -p "$aars" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

unpack() { # aar, class folder
  local aar=$1 out=$2 dir
  dir=$aars/$(basename "$aar" .aar)
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  return 0
}

main_list=$(tr ':' '\n' < $t/aar-main.txt)
res_args=() packages=()
for aar in $main_list; do
  unpack "$aar" $t/classes
  dir=$aars/$(basename "$aar" .aar)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
for aar in $(tr ':' '\n' < $t/aar-test.txt); do
  grep -qxF "$aar" <<< "$main_list" || unpack "$aar" $t/test-classes
done

# aapt v1 (Android 10) does not read some newer resource syntax: rewrite the unpacked copies.
find "$aars" -type d -path '*/res/*' \( -name '*-v3[0-9]' -o -name '*-v3[0-9]-*' \) -prune -exec rm -rf {} +
find "$aars" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
  -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
  -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
  -e 's#<dimen name="([^"]*)">([0-9.]+)%</dimen>#<item type="dimen" format="fraction" name="\1">\2%</item>#g' {} +
find "$aars" -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +

# The left-most -S wins: stubs/res points the server setting at the stand-in on this machine.
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-crunch \
  -M src/main/AndroidManifest.xml -I "$framework" \
  -S stubs/res -S src/main/res "${res_args[@]}" \
  --extra-packages "$extra" \
  -J $t/generated-sources/r -F $t/resources.ap_

cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.lorlezo.bolorhuu.bdealler
EOF
