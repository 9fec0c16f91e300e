-- Sample rows of the Mondrian example: four courses of the dimension studiengang, a translation of
-- the source id LAT, and the facts.
delete from dimension_bp; delete from dim_bp_apnr; delete from trans_dim_bp_apnr; delete from mondrian_schema;
insert into dimension_bp values (1, 'studiengang');
insert into dim_bp_apnr values (1, 1, 'Mathematik', 1), (1, 2, 'Informatik', 2), (1, 3, 'Latein', 3), (1, 4, 'Geschichte', 4);
insert into trans_dim_bp_apnr values (1, 3, 'LAT');
drop table if exists fact_studierende;
create table fact_studierende (studiengang integer, anzahl integer);
insert into fact_studierende values (1, 10), (2, 20), (3, 5), (4, 7);
