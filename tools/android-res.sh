#!/usr/bin/env bash
# Android resource step of the Maven build; exec-maven-plugin runs it in generate-sources.
#
#   bash tools/android-res.sh <project basedir> <project build directory>
#
# Reads (written just before by maven-dependency-plugin:build-classpath, in Maven's resolution order):
#   <build>/android/aars-compile.txt   ':'-separated paths of the compile-scope .aar files
#   <build>/android/aars-test.txt      ':'-separated paths of all .aar files (compile + test scope)
# Writes:
#   <build>/android/aar/NN-<name>/     each AAR unpacked
#   <build>/classes/                   classes.jar (+ libs/*.jar) of every compile-scope AAR (javac and
#                                      surefire both have target/classes on their class path)
#   <build>/test-classes/              classes.jar (+ libs/*.jar) of every test-only AAR
#                                      (androidx.test:monitor, espresso-idling-resource from Robolectric)
#   <build>/generated-sources/r/       R.java of the app and of every AAR package whose R is referenced
#                                      by some AAR's classes
#   <build>/android/resources.ap_      aapt-compiled resources.arsc + binary manifest + assets (Robolectric)
#   <build>/android/R.txt              text symbols
set -euo pipefail

BASEDIR=$1
OUT=$2
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets

command -v aapt >/dev/null || { echo "android-res.sh: aapt not found; run: bash tools/install-debian-packages.sh" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: $FRAMEWORK_RES missing; run: bash tools/install-debian-packages.sh" >&2; exit 1; }
command -v unzip >/dev/null || { echo "android-res.sh: unzip not found; run: bash tools/install-debian-packages.sh" >&2; exit 1; }

WORK=$OUT/android
rm -rf "$WORK/aar" "$OUT/generated-sources/r"
mkdir -p "$WORK/aar" "$OUT/classes" "$OUT/test-classes" "$OUT/generated-sources/r"

read_list() { tr ':' '\n' < "$1" | grep '\.aar$' || true; }
mapfile -t COMPILE_AARS < <(read_list "$WORK/aars-compile.txt")
mapfile -t ALL_AARS < <(read_list "$WORK/aars-test.txt")

RES_ARGS=()      # -S <dir> per compile-scope AAR that has resources, in Maven's order
AAR_PKGS=()      # manifest package of every compile-scope AAR
i=0
unpack() {       # $1 = .aar path, $2 = where its classes go
  local aar=$1 classes_out=$2 dir pkg j
  i=$((i + 1))
  dir=$WORK/aar/$(printf '%02d' "$i")-$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$classes_out"; fi
  if [ -d "$dir/libs" ]; then
    for j in "$dir"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$classes_out"; fi
    done
  fi
  if [ -d "$dir/assets" ] && [ -n "$(ls -A "$dir/assets")" ]; then
    echo "android-res.sh: WARNING $(basename "$aar") has assets/, which this script does not package" >&2
  fi
  if [ "$classes_out" = "$OUT/classes" ]; then
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES_ARGS+=(-S "$dir/res"); fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -n "$pkg" ]; then AAR_PKGS+=("$pkg"); fi
  fi
}

for aar in "${COMPILE_AARS[@]}"; do unpack "$aar" "$OUT/classes"; done
for aar in "${ALL_AARS[@]}"; do
  case " ${COMPILE_AARS[*]} " in *" $aar "*) ;; *) unpack "$aar" "$OUT/test-classes" ;; esac
done
rm -f "$OUT/classes/META-INF/MANIFEST.MF" "$OUT/test-classes/META-INF/MANIFEST.MF"

# R classes the library bytecode refers to (AAR classes.jar files ship without their R classes)
R_REFS=$(for d in "$WORK"/aar/*/; do
           if [ -f "$d/classes.jar" ]; then unzip -p "$d/classes.jar" '*.class' 2>/dev/null || true; fi
         done | grep -a -o -E '[A-Za-z0-9_/]+/R\$' | sort -u || true)
EXTRA_PKGS=()
for pkg in $(printf '%s\n' "${AAR_PKGS[@]}" | sort -u); do
  # substring match: in a class file the name may be preceded by a length byte that looks like a letter
  if grep -q -F "${pkg//.//}/R\$" <<< "$R_REFS"; then EXTRA_PKGS+=("$pkg"); fi
done

ARGS=(package -f -m --auto-add-overlay
      -M "$MANIFEST" -I "$FRAMEWORK_RES"
      -J "$OUT/generated-sources/r" -F "$WORK/resources.ap_" --output-text-symbols "$WORK")
if [ -d "$APP_RES" ]; then ARGS+=(-S "$APP_RES"); fi      # the app's res first: the first -S wins
ARGS+=("${RES_ARGS[@]}")
if [ -d "$APP_ASSETS" ]; then ARGS+=(-A "$APP_ASSETS"); fi # assets go into resources.ap_, Robolectric reads them there
if [ ${#EXTRA_PKGS[@]} -gt 0 ]; then ARGS+=(--extra-packages "$(IFS=:; echo "${EXTRA_PKGS[*]}")"); fi

echo "android-res.sh: aapt ${ARGS[*]}"
aapt "${ARGS[@]}"
# The manifest declares the C2D_MESSAGE permission, so aapt writes a Manifest class; the app has its
# own com.norbenix.app.Manifest, which is the one javac compiles.
rm -f "$OUT/generated-sources/r/com/norbenix/app/Manifest.java"
echo "android-res.sh: ${#COMPILE_AARS[@]} compile AARs, $(( ${#ALL_AARS[@]} - ${#COMPILE_AARS[@]} )) test-only AARs; R classes for the app and: ${EXTRA_PKGS[*]}"
