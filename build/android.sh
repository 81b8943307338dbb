#!/usr/bin/env bash
# Android side of the Maven build, run in generate-sources:
# puts the AARs' classes (copied by maven-dependency-plugin into target/aar) on the class path
# by unpacking them into target/classes, then runs Debian's aapt to make R and the resources apk.
set -euo pipefail
target="$1"
framework="$2"
cd "$(dirname "$0")/.."

mkdir -p "$target/classes" "$target/generated-sources/r"
stamp="$target/aar/.unpacked"
if [ ! -f "$stamp" ]; then
    for aar in "$target"/aar/*.aar; do
        unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "${aar%.aar}" >/dev/null 2>&1 || true
    done
    for jar in "$target"/aar/*/classes.jar "$target"/aar/*/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d "$target/classes" >/dev/null 2>&1 || true; fi
    done
    touch "$stamp"
fi

res=()
packages=()
for dir in "$target"/aar/*/; do
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
    if [ -f "$dir/AndroidManifest.xml" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -J "$target/generated-sources/r" \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" \
    -I "$framework" \
    --extra-packages "$extra" \
    -F "$target/resources.apk"
