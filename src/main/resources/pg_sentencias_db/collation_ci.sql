-- Comparacion sin distinguir mayusculas que dan por hecha los pasos de actualizacion de PostgreSQL (meldeLia).
CREATE COLLATION IF NOT EXISTS public.ci (provider = icu, locale = 'und-u-ks-level2', deterministic = false);
