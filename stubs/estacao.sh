#!/bin/sh
# Stand-in station for the radio modes: starts Debian's Icecast 2 on 127.0.0.1:8039 (icecast.xml),
# feeds mount /radio1 with Debian's curl, sets a first title through the admin API, runs the
# command given, then stops what it started and passes on the command's exit code.
# Usage: stubs/estacao.sh CMD...
aqui=$(cd "$(dirname "$0")" && pwd)
log=$(mktemp -d)
chmod 777 "$log"
sed "s#@AQUI@#$aqui#g; s#@LOG@#$log#g" "$aqui/icecast.xml" > "$log/icecast.xml"
icecast2 -c "$log/icecast.xml" &
icecast=$!
until curl -s -o /dev/null http://localhost:8039/; do sleep 0.2; done
curl -s -T - -u source:canal39 -H 'Content-Type: audio/mpeg' -H 'ice-name: Canal 39' \
    -H 'ice-bitrate: 128' --limit-rate 16k http://localhost:8039/radio1 < /dev/urandom &
fonte=$!
# The title is accepted only once the mount answers.
until curl -sf -o /dev/null -u admin:canal39 \
    'http://localhost:8039/admin/metadata?mount=/radio1&mode=updinfo&song=Canal%2039%20-%20No%20ar'; do
    sleep 0.2
done
"$@"
codigo=$?
kill $fonte $icecast
wait
exit $codigo
