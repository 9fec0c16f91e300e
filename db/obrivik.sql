-- The tables of the obrivik data warehouse, shared by the admin tool, the statistics export,
-- the schema processor and the REST job execution.
create table organigramm (key_apnr varchar(10) primary key, parent varchar(10), name varchar(255) not null, ebene integer);
create table themenbaum (tid integer primary key, name varchar(255) not null, parent integer);
create table userinfo (tid integer primary key, benutzer varchar(255) not null unique, name varchar(255),
  email varchar(255), passwd_sha varchar(40), administration smallint not null default 0);
-- passwd_sha: SHA-1 hex of CHANGE_ME
insert into userinfo (tid, benutzer, name, passwd_sha, administration)
  values (1, 'obrivik', 'Administrator', '7205a0abf00d1daec13c63ece029057c974795a9', 1);
create table groupinfo (tid integer primary key, name varchar(255) not null);
create table user_group_bez (userinfo_id integer, groupinfo_id integer);
create table user_themen (userinfo_id integer, themenbaum_id integer);

-- statistics export: one column for each field that the export's queries name
create table sos_stat (
  ef001 varchar(255), ef002 varchar(255), ef003 varchar(255), ef004 varchar(255), ef005 varchar(255),
  ef006 varchar(255), ef007 varchar(255), ef008u1 varchar(255), ef008u2 varchar(255), ef009 varchar(255),
  ef010u1 varchar(255), ef010u2 varchar(255), ef011u1 varchar(255), ef011u2 varchar(255), ef012 varchar(255),
  ef013 varchar(255), ef014 varchar(255), ef015 varchar(255), ef016 varchar(255), ef017 varchar(255),
  ef018 varchar(255), ef019 varchar(255), ef020 varchar(255), ef021 varchar(255), ef022 varchar(255),
  ef023 varchar(255), ef024 varchar(255), ef025 varchar(255), ef026 varchar(255), ef027 varchar(255),
  ef028 varchar(255), ef029 varchar(255), ef030 varchar(255), ef031 varchar(255), ef032 varchar(255),
  ef033 varchar(255), ef034 varchar(255), ef035 varchar(255), ef036 varchar(255), ef037 varchar(255),
  ef038 varchar(255), ef039 varchar(255), ef040 varchar(255), ef041 varchar(255), ef042 varchar(255),
  ef043 varchar(255), ef044 varchar(255), ef045 varchar(255), ef046 varchar(255), ef047 varchar(255),
  ef048 varchar(255), ef049 varchar(255), ef050 varchar(255), ef051 varchar(255), ef052 varchar(255),
  ef053 varchar(255), ef054 varchar(255), ef055 varchar(255), ef056 varchar(255), ef057 varchar(255),
  ef058 varchar(255), ef059 varchar(255), ef060 varchar(255), ef061 varchar(255), ef062 varchar(255),
  ef063 varchar(255), ef064 varchar(255), ef065u1 varchar(255), ef065u2 varchar(255), ef066 varchar(255),
  ef067 varchar(255), ef068 varchar(255), ef069 varchar(255), ef070 varchar(255), ef071 varchar(255),
  ef072 varchar(255), ef073 varchar(255), ef074 varchar(255), ef075 varchar(255), ef076 varchar(255),
  ef077 varchar(255), ef078 varchar(255), ef079 varchar(255), ef080 varchar(255), ef081 varchar(255),
  ef082 varchar(255), ef083 varchar(255), ef084 varchar(255), ef085 varchar(255), ef086 varchar(255),
  ef087 varchar(255), ef088 varchar(255), ef089 varchar(255), ef090 varchar(255), ef091 varchar(255),
  ef092 varchar(255), ef093 varchar(255), ef094 varchar(255), ef095 varchar(255), ef096 varchar(255),
  ef097 varchar(255), ef098 varchar(255), ef099 varchar(255), ef100 varchar(255), ef101 varchar(255),
  ef102 varchar(255), ef103 varchar(255), ef104 varchar(255), ef105 varchar(255), ef106 varchar(255),
  ef107 varchar(255), ef108 varchar(255), ef109 varchar(255), ef110 varchar(255), ef111u1 varchar(255),
  ef111u2 varchar(255), ef112 varchar(255), ef113 varchar(255), ef114 varchar(255), ef115 varchar(255),
  ef116 varchar(255), ef117 varchar(255), ef118 varchar(255), ef119 varchar(255), ef120 varchar(255),
  ef121 varchar(255), ef122 varchar(255), ef123 varchar(255), ef124 varchar(255), ef125 varchar(255),
  ef126 varchar(255), ef127 varchar(255), ef128 varchar(255), ef129 varchar(255), ef130 varchar(255),
  ef131 varchar(255), ef132 varchar(255), ef133 varchar(255), ef134 varchar(255), ef135 varchar(255),
  ef136 varchar(255), ef137 varchar(255), ef138 varchar(255), ef139 varchar(255), ef140 varchar(255),
  ef141 varchar(255), ef142 varchar(255), ef143 varchar(255), ef144 varchar(255), ef145 varchar(255),
  ef146 varchar(255), ef147 varchar(255), ef148 varchar(255), ef149 varchar(255), ef150 varchar(255),
  ef151 varchar(255), ef152 varchar(255)
);
create table sos_astat (
  ef001 varchar(255), ef002 varchar(255), ef003 varchar(255), ef004 varchar(255), ef005 varchar(255),
  ef006 varchar(255), ef007 varchar(255), ef008u1 varchar(255), ef008u2 varchar(255), ef008u3 varchar(255),
  ef009 varchar(255), ef010 varchar(255), ef011 varchar(255), ef012u1 varchar(255), ef012u2 varchar(255),
  ef013u1 varchar(255), ef013u2 varchar(255), ef014 varchar(255), ef015 varchar(255), ef016 varchar(255),
  ef017 varchar(255), ef018 varchar(255), ef019 varchar(255), ef020 varchar(255), ef021 varchar(255),
  ef022 varchar(255), ef023 varchar(255), ef024 varchar(255), ef025 varchar(255), ef026 varchar(255),
  ef027 varchar(255), ef028 varchar(255), ef029 varchar(255), ef030 varchar(255), ef031 varchar(255),
  ef032 varchar(255), ef033 varchar(255), ef034u1 varchar(255), ef034u2 varchar(255), ef035 varchar(255),
  ef036 varchar(255), ef037 varchar(255), ef038 varchar(255), ef039 varchar(255), ef040 varchar(255),
  ef041 varchar(255), ef042 varchar(255), ef043 varchar(255), ef044 varchar(255), ef045 varchar(255),
  ef046 varchar(255), ef047 varchar(255), ef048 varchar(255), ef049 varchar(255), ef050u1 varchar(255),
  ef050u2 varchar(255), ef051 varchar(255), ef052 varchar(255), ef053 varchar(255), ef054 varchar(255),
  ef055 varchar(255), ef056 varchar(255), ef057 varchar(255), ef058 varchar(255), ef059 varchar(255),
  ef060 varchar(255), ef061 varchar(255), ef062 varchar(255), ef063 varchar(255), ef064 varchar(255),
  ef065 varchar(255), ef066 varchar(255), ef067 varchar(255), ef068 varchar(255), ef069 varchar(255),
  ef070 varchar(255), ef071 varchar(255), ef072 varchar(255), ef073 varchar(255), ef074 varchar(255),
  ef075 varchar(255), ef076 varchar(255), ef077 varchar(255), ef078 varchar(255), ef079 varchar(255),
  ef080 varchar(255), ef081 varchar(255), ef082 varchar(255), ef083 varchar(255), ef084 varchar(255),
  ef085 varchar(255), ef086 varchar(255), ef087 varchar(255), ef088 varchar(255), ef089 varchar(255),
  ef090 varchar(255), ef091 varchar(255), ef092 varchar(255), ef093 varchar(255), ef094 varchar(255),
  ef095 varchar(255), ef096 varchar(255), ef097 varchar(255), ef098 varchar(255), ef099 varchar(255),
  ef100 varchar(255), ef101 varchar(255), ef102 varchar(255), ef103 varchar(255), ef104 varchar(255),
  ef105 varchar(255), ef106 varchar(255), ef107 varchar(255), ef108 varchar(255), ef109 varchar(255),
  ef110 varchar(255), ef111 varchar(255), ef112 varchar(255), ef113 varchar(255), ef114 varchar(255),
  ef115 varchar(255), ef116 varchar(255), ef117 varchar(255), ef118 varchar(255), ef119u1 varchar(255),
  ef119u2 varchar(255), ef120 varchar(255), ef121 varchar(255), ef122 varchar(255), ef123 varchar(255),
  ef124 varchar(255), ef125 varchar(255), ef126 varchar(255), ef127 varchar(255), ef128 varchar(255),
  ef129 varchar(255), ef130 varchar(255), ef131 varchar(255), ef132 varchar(255), ef133 varchar(255),
  ef134 varchar(255), ef135 varchar(255), ef136 varchar(255), ef137 varchar(255), ef138 varchar(255),
  ef139 varchar(255), ef140 varchar(255), ef141 varchar(255), ef142 varchar(255), ef143 varchar(255),
  ef144 varchar(255), ef145 varchar(255), ef146 varchar(255), ef147 varchar(255), ef148 varchar(255),
  ef149 varchar(255), ef150 varchar(255), ef151 varchar(255), ef152 varchar(255), ef153 varchar(255),
  ef154 varchar(255), ef155 varchar(255), ef156 varchar(255), ef157 varchar(255), ef158 varchar(255),
  ef159 varchar(255), ef160 varchar(255), ef161 varchar(255), ef162 varchar(255), ef163 varchar(255),
  ef164 varchar(255), ef165 varchar(255), ef166 varchar(255), ef167 varchar(255), ef168 varchar(255),
  ef169 varchar(255), ef170 varchar(255), ef171 varchar(255), ef172 varchar(255), ef173 varchar(255),
  ef174 varchar(255), ef175 varchar(255), ef176 varchar(255), ef177 varchar(255), ef178 varchar(255),
  ef179 varchar(255), ef180 varchar(255), ef181 varchar(255), ef182 varchar(255), ef183 varchar(255),
  ef184 varchar(255), ef185 varchar(255), ef186 varchar(255), ef187 varchar(255), ef188 varchar(255),
  ef189 varchar(255), ef190 varchar(255), ef191 varchar(255), ef192 varchar(255), ef193 varchar(255),
  ef194 varchar(255), ef195 varchar(255), ef196 varchar(255), ef197 varchar(255), ef198 varchar(255),
  ef199 varchar(255)
);
create table sos_astat_guest (
  ef001 varchar(255), ef002 varchar(255), ef003 varchar(255), ef004 varchar(255), ef005 varchar(255),
  ef006u1 varchar(255), ef006u2 varchar(255), ef007 varchar(255), ef008 varchar(255), ef009 varchar(255),
  ef010 varchar(255), ef011 varchar(255), ef012 varchar(255)
);
create table sos_stat_plausi (matrikelnr varchar(255), fehlerid varchar(255), fehlertext text,
  korrekturhinweis text, einzelfelder text);

-- schema processor
create table xdummy (dummy integer);
insert into xdummy values (1);
create function sp_table_exists(varchar) returns boolean language sql stable
  as $$ select exists (select 1 from information_schema.tables where table_name = $1) $$;
create table mondrian_schema (schema text, original_schema text, customization text, created timestamp, node varchar(255));
create table dimension_bp (tid integer, apnr varchar(255));
create table dim_bp_apnr (dimension_bp_id integer, apnr integer, druck varchar(255), sortorder integer);
create table trans_dim_bp_apnr (dimension_bp_id integer, apnr integer, sourcesystem_id varchar(255));

-- REST job execution: the SQL steps of each ETL job
create table etl_step (job varchar(255), sortnr integer, step_sql text);
