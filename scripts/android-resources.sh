#!/usr/bin/env bash
# Build step (generate-sources): puts the classes of the unpacked AARs on the class paths, links the
# resources of the AARs and of src/main/res with Debian's aapt2 against framework-res.apk, and writes
# R.java for the app package and each library package, the merged manifest and the resource apk that
# Robolectric loads.
set -euo pipefail

target=$1
pkg=$2
base=$(cd "$(dirname "$0")/.." && pwd)
android=$target/android
framework=/usr/share/android-framework-res/framework-res.apk
# packages of this project whose code reads its own R (the fishbun R is hand-written in the sources)
extra=(com.callavex.cropper com.ablanco.zoomy com.facebook unified.vpn.sdk.service com.anchorfree.hydrasdk.transport.hydra)

mkdir -p "$target/classes" "$target/test-classes" "$android/compiled"

manifest_package() {
  sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1/AndroidManifest.xml" | head -n 1
}

unpack_classes() { # <aar dir> <destination>
  local jar
  for jar in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  return 0
}

stamp=$android/resources.ap_
if [ -f "$stamp" ] && [ -z "$(find "$base/src/main/res" "$base/src/main/AndroidManifest.xml" "$base/src/main/assets" "$android"/aars-*.txt "$0" -newer "$stamp" 2>/dev/null | head -n 1)" ] \
   && [ -d "$android/r/$(echo "$pkg" | tr . /)" ] && [ -f "$target/classes/.aars" ]; then
  echo "android resources are up to date"
  exit 0
fi

# Maven puts no AAR on a class path: unzip each one (the directory name keeps its groupId)
unpack_aars() { # <class path file> <destination>
  local aar
  rm -rf "$2"
  for aar in $(tr ':' '\n' < "$1"); do
    local dir=$2/$(dirname "$aar" | sed 's|.*/repository/||' | tr / _)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
  done
}
unpack_aars "$android/aars-main.txt" "$android/aars/main"
unpack_aars "$android/aars-test.txt" "$android/aars/test"

libs=()
main_dirs=$(find "$android/aars/main" -name AndroidManifest.xml -printf '%h\n' | sort)
for dir in $main_dirs; do
  unpack_classes "$dir" "$target/classes"
  name=$(echo "${dir#$android/aars/main/}" | tr / _)
  lib_pkg=$(manifest_package "$dir")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --legacy --dir "$dir/res" -o "$android/compiled/$name.zip"
    libs+=(-R "$android/compiled/$name.zip")
    extra+=("$lib_pkg")
  elif [ -s "$dir/R.txt" ]; then
    extra+=("$lib_pkg")
  fi
done
rm -f "$target"/classes/META-INF/*.SF "$target"/classes/META-INF/*.RSA "$target"/classes/META-INF/*.DSA
touch "$target/classes/.aars"

# AARs that only the tests use
for dir in $(find "$android/aars/test" -name AndroidManifest.xml -printf '%h\n' | sort); do
  [ -d "$android/aars/main/${dir#$android/aars/test/}" ] || unpack_classes "$dir" "$target/test-classes"
done

rm -f "$android/compiled/app.zip"
aapt2 compile --legacy --dir "$base/src/main/res" -o "$android/compiled/app.zip"

# library manifests are merged by nothing: the app manifest declares what the build uses
sed "s/\${applicationId}/$pkg/g" "$base/src/main/AndroidManifest.xml" > "$android/AndroidManifest.xml"

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

rm -rf "$android/r.tmp"
mkdir -p "$android/r.tmp"
aapt2 link -o "$android/resources.ap_.tmp" --manifest "$android/AndroidManifest.xml" -I "$framework" \
  "${assets[@]}" --java "$android/r.tmp" --custom-package "$pkg" \
  --extra-packages "$(printf '%s\n' "${extra[@]}" | sort -u | grep -vx "$pkg" | paste -sd:)" \
  --auto-add-overlay "${libs[@]}" -R "$android/compiled/app.zip"

# aapt2 writes javadoc for every field: without it javac reads a fifth of the text
find "$android/r.tmp" -name R.java -exec perl -0pi -e 's#/\*.*?\*/##gs; s/\n\s*\n/\n/g' {} +
rm -rf "$android/r"
mv "$android/r.tmp" "$android/r"
mv "$android/resources.ap_.tmp" "$android/resources.ap_"
