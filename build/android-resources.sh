#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (their classes onto the class paths), links
# the app's resources with theirs (Debian's aapt against framework-res.apk) into R classes and a
# resource APK, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
for aar in $t/aar/test/*.aar; do unzip -qo "$aar" classes.jar -d $t/aar/tmp && unzip -qo $t/aar/tmp/classes.jar -d $t/aar/test-classes; done
res=(-S src/main/res)
packages=()
for aar in $t/aar/main/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" 'classes.jar' 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $t/classes
  [ -d "$dir/res" ] || continue
  # this aapt rejects <id name="x"/>
  find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.drarerio.purchaseorder
PROPS
