#!/usr/bin/env bash
# Installs redis-server and mariadb-server from Debian's packages when missing, starts them on
# 127.0.0.1 and loads the schema into the database "game" (user game, password game).
set -euo pipefail
cd "$(dirname "$0")/.."

if ! command -v redis-server >/dev/null || ! command -v mariadbd >/dev/null; then
	apt-get update -q
	DEBIAN_FRONTEND=noninteractive apt-get install -y -q redis-server mariadb-server mariadb-client
fi

if ! redis-cli -h 127.0.0.1 -p 6379 ping >/dev/null 2>&1; then
	redis-server --bind 127.0.0.1 --port 6379 --daemonize yes --save '' --appendonly no
fi

if ! mariadb-admin --protocol=tcp -h 127.0.0.1 -P 3306 ping >/dev/null 2>&1; then
	mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
	if [ ! -d /var/lib/mysql/mysql ]; then
		mariadb-install-db --user=mysql --datadir=/var/lib/mysql >/dev/null
	fi
	(mariadbd --user=mysql --bind-address=127.0.0.1 --port=3306 >/tmp/mariadb.log 2>&1 &)
	for _ in $(seq 1 60); do
		mariadb-admin --protocol=tcp -h 127.0.0.1 -P 3306 ping >/dev/null 2>&1 && break
		sleep 1
	done
fi

for _ in $(seq 1 30); do
	redis-cli -h 127.0.0.1 -p 6379 ping >/dev/null 2>&1 && break
	sleep 1
done

mariadb -u root <<'SQL'
CREATE DATABASE IF NOT EXISTS game;
CREATE USER IF NOT EXISTS 'game'@'localhost' IDENTIFIED BY 'game';
CREATE USER IF NOT EXISTS 'game'@'127.0.0.1' IDENTIFIED BY 'game';
GRANT ALL ON game.* TO 'game'@'localhost';
GRANT ALL ON game.* TO 'game'@'127.0.0.1';
SQL
if [ -f src/main/resources/schema.sql ]; then
	mariadb -u root game < src/main/resources/schema.sql
fi
echo "services ready"
