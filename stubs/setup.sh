#!/bin/bash
# Stand-in setup for the host's database and display: installs MariaDB and Xvfb from Debian's
# packages when missing, starts MariaDB on this machine and loads conf/NmsTables.sql into the
# database "nms" (user nms, password nms: the ConnectionPool stand-in's defaults).
set -e
cd "$(dirname "$0")/.."
if ! command -v mariadbd >/dev/null || ! command -v xvfb-run >/dev/null || ! command -v xauth >/dev/null; then
	apt-get update -q
	DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server xvfb xauth
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
	mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
	(mysqld_safe >/dev/null 2>&1 &)
	for i in $(seq 60); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb -e "CREATE DATABASE IF NOT EXISTS nms; CREATE USER IF NOT EXISTS 'nms'@'localhost' IDENTIFIED BY 'nms'; GRANT ALL ON nms.* TO 'nms'@'localhost';"
mariadb nms < conf/NmsTables.sql
