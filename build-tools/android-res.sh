#!/usr/bin/env bash
# Android resource step of the Maven build (generate-sources; with "test": generate-test-sources).
# - unpacks each AAR that Maven resolved and puts its classes.jar (and libs/*.jar) into target/classes
#   (test-only AARs into target/test-classes);
# - merges the libraries' manifests into src/main/AndroidManifest.xml (build-tools/MergeManifests.java);
# - links src/main/res over the AARs' res/ with Debian's aapt2 into target/resources.ap_ and R.java;
# - writes a small R class for every other R package (libraries and the app's own sub-packages) whose nested
#   classes extend the app's;
# - writes the test_config.properties through which Robolectric finds the manifest and the resource APK.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
PKG=co.torrolia.android
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
EXTRA_R_PACKAGES="co.torrolia.android.common co.torrolia.android.googlephotos com.instabug.all"

unpack() { # aar -> dir
  local aar=$1 dir=$T/aars/$(basename "$1" .aar)
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    touch "$dir/.done"
  fi
  echo "$dir"
}

classes_into() { # dir out
  local dir=$1 out=$2
  mkdir -p "$out"
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$out"
  done
  return 0
}

if [ "${1:-}" = test ]; then
  [ -f $T/test-aars.txt ] || exit 0
  while read -r aar; do
    [ -n "$aar" ] || continue
    classes_into "$(unpack "$aar")" $T/test-classes
  done < <(tr ':' '\n' < $T/test-aars.txt)
  exit 0
fi

mkdir -p $T/classes $T/aapt2 $T/generated-sources/r $T/merged-assets
dirs=()
while read -r aar; do
  [ -n "$aar" ] || continue
  dirs+=("$(unpack "$aar")")
done < <(tr ':' '\n' < $T/aars.txt)

manifests=()
flatas=()
for d in "${dirs[@]}"; do
  classes_into "$d" $T/classes
  [ -f "$d/AndroidManifest.xml" ] && manifests+=("$d/AndroidManifest.xml")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    [ -f "$d/res.flata" ] || aapt2 compile --dir "$d/res" -o "$d/res.flata"
    flatas+=("$d/res.flata")
  fi
  [ -d "$d/assets" ] && cp -r "$d/assets/." $T/merged-assets/
done
[ -d src/main/assets ] && cp -r src/main/assets/. $T/merged-assets/

java build-tools/MergeManifests.java $T/AndroidManifest.xml src/main/AndroidManifest.xml "${manifests[@]}"

rm -f $T/aapt2/app.flata
aapt2 compile --dir src/main/res -o $T/aapt2/app.flata

# Maven lists consumers before their dependencies; aapt2's last overlay wins, so the app goes last.
link=(aapt2 link -o $T/resources.ap_ -I "$FRAMEWORK" --manifest $T/AndroidManifest.xml
      --auto-add-overlay --no-version-vectors --java $T/generated-sources/r -A $T/merged-assets
      --no-compress) # stored, so that AssetManager.openFd works on the assets (AssetCopier, music)
first=1
for ((i=${#flatas[@]}-1; i>=0; i--)); do
  if [ $first = 1 ]; then link+=("${flatas[$i]}"); first=0; else link+=(-R "${flatas[$i]}"); fi
done
if [ $first = 1 ]; then link+=($T/aapt2/app.flata); else link+=(-R $T/aapt2/app.flata); fi
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
"${link[@]}"

# The app's R: nested classes open, so that the other R packages can extend them.
R=$T/generated-sources/r/${PKG//.//}/R.java
sed -i 's/public static final class \([a-z_]*\) {/public static class \1 {/' "$R"
types=$(grep -oE 'public static class [a-z_]+' "$R" | awk '{print $4}')
others=$EXTRA_R_PACKAGES
for m in "${manifests[@]}"; do
  others+=" $(grep -oE 'package="[^"]+"' "$m" | head -1 | cut -d'"' -f2)"
done
for p in $(echo $others | tr ' ' '\n' | sort -u); do
  [ "$p" = "$PKG" ] && continue
  f=$T/generated-sources/r/${p//.//}/R.java
  mkdir -p "$(dirname "$f")"
  {
    echo "package $p;"
    echo
    echo "/** R of $p: the fields are the app's ($PKG.R), written by build-tools/android-res.sh. */"
    echo "public final class R {"
    echo "    private R() {"
    echo "    }"
    for t in $types; do
      echo "    public static final class $t extends $PKG.R.$t {"
      echo "    }"
    done
    echo "}"
  } > "$f"
done

P=$T/generated-test-resources/robolectric/com/android/tools
mkdir -p $P
ABS=$(pwd)
cat > $P/test_config.properties <<PROPS
android_merged_manifest=$ABS/$T/AndroidManifest.xml
android_merged_resources=$ABS/src/main/res
android_merged_assets=$ABS/$T/merged-assets
android_resource_apk=$ABS/$T/resources.ap_
android_custom_package=$PKG
PROPS
