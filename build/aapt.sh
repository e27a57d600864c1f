#!/usr/bin/env bash
# 构建脚本：解开 AAR，把各 AAR 的 classes.jar 解到 target/classes，再用 aapt 生成 R（final id）和资源包 resources.ap_；
# assets 是 src/main/assets 加上从 npm 包取的 jQuery（固定版本，装到 target/npm），合在 target/merged-assets
# 用法：build/aapt.sh <target 目录> <framework-res.apk>
set -e
target=$1
android_jar=$2
mkdir -p "$target/aars" "$target/classes" "$target/generated-sources/r"
res=(-S src/main/res)
[ -d stubs/res ] && res+=(-S stubs/res)
pk=()
for f in "$target"/aar-files/*.aar; do
    d="$target/aars/$(basename "$f" .aar)"
    [ -d "$d" ] || unzip -q -o "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -n "$d/classes.jar" -d "$target/classes" -x 'META-INF/*'
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pk+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
jquery=3.7.1
npmdir="$target/npm"
grep -qs "\"version\": \"$jquery\"" "$npmdir/node_modules/jquery/package.json" ||
    npm install -q --prefix "$npmdir" --no-save --no-audit --no-fund "jquery@$jquery"
merged="$target/merged-assets"
rm -rf "$merged"
mkdir -p "$merged/js"
[ -d src/main/assets ] && cp -r src/main/assets/. "$merged/"
cp "$npmdir/node_modules/jquery/dist/jquery.min.js" "$merged/js/"
assets=(-A "$merged")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I "$android_jar" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" "${assets[@]}" \
    --extra-packages "$(IFS=:; echo "${pk[*]}")"
