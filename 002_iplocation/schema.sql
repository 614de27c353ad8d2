-- The tables that lib/MysqlLocationLib.scala reads. utf8mb4 holds the Chinese names.
-- `IP-CN`.ip and `IP-NA`.ip are ranges written as "start-end", e.g. 1.0.1.0-1.0.3.255.
CREATE TABLE Nation (
  nation_cn VARCHAR(64) NOT NULL,
  abb VARCHAR(8) NOT NULL
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE City (
  province VARCHAR(64) NOT NULL,
  province_en VARCHAR(64) NOT NULL,
  city VARCHAR(64) NOT NULL,
  city_en VARCHAR(64) NOT NULL
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE `IP-CN` (
  ip VARCHAR(32) NOT NULL,
  province VARCHAR(64) NOT NULL,
  city VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE `IP-NA` (
  ip VARCHAR(32) NOT NULL,
  nation VARCHAR(64) NOT NULL
) DEFAULT CHARSET = utf8mb4;
