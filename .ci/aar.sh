#!/usr/bin/env bash
# Puts the AARs that maven-dependency-plugin copied to target/aars on the class path and makes R:
# unzips each AAR, merges every classes.jar and libs/*.jar into target/aar-classes.jar, then runs
# Debian's aapt over src/main/res and each AAR's res (R.java for the app and every AAR package,
# and the resource apk that Robolectric reads through test_config.properties).
set -euo pipefail
T=target
rm -rf $T/aar-x $T/aar-merge $T/generated-sources/r
mkdir -p $T/aar-x $T/aar-merge $T/generated-sources/r $T/test-config/com/android/tools $T/assets
res_args=(); pkgs=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  d=$T/aar-x/$name
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" -d $T/aar-merge -x 'META-INF/*.kotlin_module' || [ $? -eq 11 ]
    # Each .kotlin_module indexes one library's top-level functions: keep them all, under unique names.
    unzip -Z1 "$jar" 2>/dev/null | grep '\.kotlin_module$' | while read -r m; do
      unzip -p "$jar" "$m" > "$T/aar-merge/META-INF/$name-$(basename "$m" .kotlin_module)-$RANDOM.kotlin_module"
    done || true
  done
  if [ -d "$d/res" ]; then
    # Debian's aapt (v1) does not read some aapt2-era forms.
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e '/<attr name="android:lStar"\s*\/>/d' {} +
    res_args+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p $T/aar-merge/META-INF
rm -f $T/aar-classes.jar
(cd $T/aar-merge && zip -qr ../aar-classes.jar .)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-config/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.talrabex.pro.tv
P
