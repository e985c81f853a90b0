#!/usr/bin/env bash
# Staging while areas are missing: copies src/main/java to <dest> without the first-commit files
# listed in build/staging-excludes.txt (one path under src/main/java a line).
set -euo pipefail
src=$1 dest=$2 list=$3
rm -rf "$dest" && mkdir -p "$dest"
(cd "$src" && find . -type f | sed 's#^\./##') | grep -vxF -f <(grep -v '^#' "$list"; echo '#none#') \
  | (cd "$src" && xargs -d '\n' cp --parents -t "$dest")
