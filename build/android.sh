#!/usr/bin/env bash
# The Android part of the Maven build (run by exec-maven-plugin at generate-sources):
# unpacks the AARs that maven-dependency-plugin listed, generates R with aapt and the
# Binder interfaces with aidl, and writes Robolectric's test_config.properties.
# Usage: build/android.sh <framework-res.apk>
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
root=$(pwd)
t=$root/target
rm -rf "$t/aar" "$t/generated-sources/r" "$t/generated-sources/aidl"
mkdir -p "$t/aar" "$t/generated-sources/r" "$t/generated-sources/aidl" "$t/classes" "$t/test-classes/com/android/tools"

res=()
packages=()
# unpack <aar> <classes dir> <with resources: yes|no>
unpack() {
    local dir=$t/aar/$(basename "$1" .aar)
    unzip -qo "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2"
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    [ "$3" = yes ] || return 0
    if [ -d "$dir/res" ]; then
        # aapt1 rejects the short <id name="x"/> form.
        find "$dir/res" -path '*/values*' -name '*.xml' \
            -exec sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$dir/res")
    fi
    local package
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    # A package whose R.java is written by hand in src/main/java keeps it.
    if [ -n "$package" ] && [ ! -f "src/main/java/${package//.//}/R.java" ]; then
        packages+=("$package")
    fi
}

IFS=: read -r -a main_aars < "$t/aars-main.txt" || true
IFS=: read -r -a test_aars < "$t/aars-test.txt" || true
for aar in "${main_aars[@]}"; do
    [ -n "$aar" ] && unpack "$aar" "$t/classes" yes
done
for aar in "${test_aars[@]}"; do
    if [ -n "$aar" ] && [[ ":$(cat "$t/aars-main.txt"):" != *":$aar:"* ]]; then
        unpack "$aar" "$t/test-classes" no
    fi
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res[@]}" \
    -J "$t/generated-sources/r" --extra-packages "$extra" \
    -F "$t/resources.ap_"

# Interfaces are generated unless their Java is in src/main/java; parcelables only serve imports.
for file in $(grep -rl '^interface ' src/main/aidl); do
    java=src/main/java/${file#src/main/aidl/}
    [ -f "${java%.aidl}.java" ] || aidl -Isrc/main/aidl -o"$t/generated-sources/aidl" "$file"
done

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.renmeren.rosepodcasts
EOF
