create table example_name (name varchar(64) primary key);
