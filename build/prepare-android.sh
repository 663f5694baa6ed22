#!/bin/bash
# Run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aars and
# target/test-aars, puts their classes on the class path, compiles the app's and the libraries'
# resources with Debian's aapt into target/resources.apk, writes the libraries' R classes and
# Robolectric's test_config.properties. The checked-in R.java stays the app's R.
set -e
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=(-S src/main/res)
pkgs=()
for scope in aars test-aars; do
  out=$PWD/$T/classes
  [ $scope = test-aars ] && out=$PWD/$T/test-classes
  for aar in $T/$scope/*.aar; do
    dir=$T/aar/$(basename "$aar" .aar)
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$OLDPWD/$aar")
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] && (cd "$out" && jar xf "$OLDPWD/$j")
    done
    [ $scope = aars ] || continue
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    [ -s "$dir/R.txt" ] && pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"))
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $T/generated-sources/r -F $T/resources.apk
rm $T/generated-sources/r/com/alnoro/chaintimer/R.java
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.apk
android_custom_package=com.alnoro.chaintimer
PROPS
