#!/usr/bin/env bash
# Stand-in for the course's content server: serves the placeholder audio (sound.wav) and image
# (image.png) that the bundled database's AUDIO and IMAGE URLs name, at http://localhost:8765/,
# with python3's static file server. See README.md, "Stand-ins".
cd "$(dirname "$0")" && exec python3 -m http.server 8765 --bind 127.0.0.1
