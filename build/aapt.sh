#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (classes onto the class paths, resources for
# aapt) and has Debian's aapt make R and the resource package that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target; res=(-S src/main/res); pkgs=()
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/android
for aar in $t/aar/main/*.aar $t/aar/test/*.aar; do
  name=$(basename "$aar" .aar); out=$t/classes
  [[ $aar == */test/* ]] && { [ -e $t/aar/main/$name.aar ] && continue; out=$t/test-classes; }
  d=$t/aar/x/$name; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
  if [ -d "$d/res" ] && [ $out = $t/classes ]; then
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$extra" -F $t/android/resources.ap_
