CREATE TABLE ZVACCINATIONTYPE (Z_PK INTEGER PRIMARY KEY, ZTITLE VARCHAR, ZTITLEDE VARCHAR, ZDESC VARCHAR);
INSERT INTO ZVACCINATIONTYPE VALUES (1, 'Tetanus', 'Wundstarrkrampf', 'Schutz vor Wundstarrkrampf. Auffrischung alle 10 Jahre.');
INSERT INTO ZVACCINATIONTYPE VALUES (2, 'Diphtherie', 'Diphtherie', 'Schutz vor Diphtherie. Auffrischung alle 10 Jahre.');
INSERT INTO ZVACCINATIONTYPE VALUES (3, 'Pertussis', 'Keuchhusten', 'Schutz vor Keuchhusten.');
INSERT INTO ZVACCINATIONTYPE VALUES (4, 'Poliomyelitis', 'Kinderlähmung', 'Schutz vor Kinderlähmung.');
INSERT INTO ZVACCINATIONTYPE VALUES (5, 'MMR', 'Masern, Mumps, Röteln', 'Schutz vor Masern, Mumps und Röteln.');
INSERT INTO ZVACCINATIONTYPE VALUES (6, 'Hepatitis B', 'Hepatitis B', 'Schutz vor Leberentzündung durch das Hepatitis-B-Virus.');
INSERT INTO ZVACCINATIONTYPE VALUES (7, 'Influenza', 'Grippe', 'Jährliche Impfung ab 60 Jahren und für Risikogruppen.');
